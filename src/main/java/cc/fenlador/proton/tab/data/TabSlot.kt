/*
 * Holds one tab list slot's ping, text and skin texture value and signature. The fluent setters
 * change this instance and return it, so calls can be chained. A skin can be given as raw strings
 * or copied from an online player's profile.
 */
package cc.fenlador.proton.tab.data

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer
import org.bukkit.entity.Player

class TabSlot(

    var ping:  Int = 0,
    var text:  String = "",
    var value: String = "eyJ0aW1lc3RhbXAiOjE0MTEyNjg3OTI3NjUsInByb2ZpbGVJZCI6IjNmYmVjN2RkMGE1ZjQwYmY5ZDExODg1YTU0NTA3MTEyIiwicHJvZmlsZU5hbWUiOiJsYXN0X3VzZXJuYW1lIiwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlLzg0N2I1Mjc5OTg0NjUxNTRhZDZjMjM4YTFlM2MyZGQzZTMyOTY1MzUyZTNhNjRmMzZlMTZhOTQwNWFiOCJ9fX0=",
    var signature: String = "u8sG8tlbmiekrfAdQjy4nXIcCfNdnUZzXSx9BE1X5K27NiUvE1dDNIeBBSPdZzQG1kHGijuokuHPdNi/KXHZkQM7OJ4aCu5JiUoOY28uz3wZhW4D+KG3dH4ei5ww2KwvjcqVL7LFKfr/ONU5Hvi7MIIty1eKpoGDYpWj3WjnbN4ye5Zo88I2ZEkP1wBw2eDDN4P3YEDYTumQndcbXFPuRRTntoGdZq3N5EBKfDZxlw4L3pgkcSLU5rWkd5UH4ZUOHAP/VaJ04mpFLsFXzzdU4xNZ5fthCwxwVBNLtHRWO26k/qcVBzvEXtKGFJmxfLGCzXScET/OjUBak/JEkkRG2m+kpmBMgFRNtjyZgQ1w08U6HHnLTiAiio3JswPlW5v56pGWRHQT5XWSkfnrXDalxtSmPnB5LmacpIImKgL8V9wLnWvBzI7SHjlyQbbgd+kUOkLlu7+717ySDEJwsFJekfuR6N/rpcYgNZYrxDwe4w57uDPlwNL6cJPfNUHV7WEbIU1pMgxsxaXe8WSvV87qLsR7H06xocl2C0JFfe2jZR4Zh3k9xzEnfCeFKBgGb4lrOWBu1eDWYgtKV67M2Y+B3W5pjuAjwAxn0waODtEn/3jKPbc/sxbPvljUCw65X+ok0UUN1eOwXV5l2EGzn05t3Yhwq19/GxARg63ISGE8CKw="
) {

    /**
     * Only the text is set here; ping stays 0 and the skin keeps its default value and signature.
     */
    constructor(text: String) : this(0, text)

    fun text(text: String): TabSlot {
        this.text = text
        return this
    }

    fun ping(ping: Int): TabSlot {
        this.ping = ping
        return this
    }

    /**
     * Stores the TabLatency's value as the ping.
     */
    fun ping(latency: TabLatency): TabSlot {
        this.ping = latency.value
        return this
    }

    fun skin(value: String, signature: String): TabSlot{
        this.value = value
        this.signature = signature
        return this
    }

    fun skin(player: Player): TabSlot {
        // The cast needs the CraftBukkit v1_8_R3 player type, or it throws ClassCastException.
        // first() throws NoSuchElementException if the profile has no property under
        // TabEntry.SKIN_TEXTURE_KEY.
        val property = (player as CraftPlayer).handle.profile.properties[TabEntry.SKIN_TEXTURE_KEY].first()

        this.value = property.value
        this.signature = property.signature
        return this
    }

}
