/*
 * Models one tab list line as a fake player profile whose name is a color-code string chosen by
 * slot index, carrying display text, ping and a skin texture. The companion builds the name list
 * and a fixed coordinate table once. Each instance copies its texture value and signature into its
 * profile's textures property, and setSkinTexture, reset and resetSkin rewrite that property so
 * the profile stays in step with the value and signature fields.
 */
package cc.fenlador.proton.tab.data

import com.google.common.collect.HashBasedTable
import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.Property
import org.bukkit.ChatColor
import java.util.UUID

class TabEntry(slot: Int, var text: String, var ping: Int, var value: String, var signature: String) {

    companion object {
        const val SKIN_TEXTURE_KEY = "textures"

        // Unique color-code names used as fake player names, one per slot
        val entries: List<String>
        val NON_LEGACY_ENTRIES: HashBasedTable<Int, Int, Int> = HashBasedTable.create()

        init {
            val entries = mutableListOf<String>()
            // Each pass adds six names: the same six prefixes, in fixed order, before
            // ChatColor.values()[i], so the list holds 90 entries. Index 0 is RED plus
            // values()[1], index 5 is DARK_GREEN plus values()[1], and index 6 is RED plus
            // values()[2]. Index 0 of values() is never used.
            for (i in 1..15) {
                val color = ChatColor.values()[i].toString()
                entries.add(ChatColor.RED.toString() + color)
                entries.add(ChatColor.BLUE.toString() + color)
                entries.add(ChatColor.GREEN.toString() + color)
                entries.add(ChatColor.DARK_RED.toString() + color)
                entries.add(ChatColor.DARK_BLUE.toString() + color)
                entries.add(ChatColor.DARK_GREEN.toString() + color)
            }
            this.entries = entries

            // Filled once at class load with fixed integer values keyed by two integer
            // coordinates.
            NON_LEGACY_ENTRIES.apply {
                put(0, 0, 4); put(0, 1, 10); put(0, 2, 16); put(0, 3, 22); put(0, 4, 28); put(0, 5, 34); put(0, 6, 40); put(0, 7, 46); put(0, 8, 52); put(0, 9, 58); put(0, 10, 64); put(0, 11, 70); put(0, 12, 76); put(0, 13, 5); put(0, 14, 11); put(0, 15, 17); put(0, 16, 23); put(0, 17, 29); put(0, 18, 35); put(0, 19, 41)
                put(1, 0, 47); put(1, 1, 53); put(1, 2, 59); put(1, 3, 65); put(1, 4, 71); put(1, 5, 77); put(1, 6, 3); put(1, 7, 9); put(1, 8, 15); put(1, 9, 21); put(1, 10, 27); put(1, 11, 33); put(1, 12, 39); put(1, 13, 45); put(1, 14, 51); put(1, 15, 57); put(1, 16, 63); put(1, 17, 69); put(1, 18, 75); put(1, 19, 1)
                put(2, 0, 7); put(2, 1, 13); put(2, 2, 19); put(2, 3, 25); put(2, 4, 31); put(2, 5, 37); put(2, 6, 43); put(2, 7, 49); put(2, 8, 55); put(2, 9, 61); put(2, 10, 67); put(2, 11, 73); put(2, 12, 79); put(2, 13, 2); put(2, 14, 8); put(2, 15, 14); put(2, 16, 20); put(2, 17, 26); put(2, 18, 32); put(2, 19, 38)
                put(3, 0, 44); put(3, 1, 50); put(3, 2, 56); put(3, 3, 62); put(3, 4, 68); put(3, 5, 74); put(3, 6, 0); put(3, 7, 6); put(3, 8, 12); put(3, 9, 18); put(3, 10, 24); put(3, 11, 30); put(3, 12, 36); put(3, 13, 42); put(3, 14, 48); put(3, 15, 54); put(3, 16, 60); put(3, 17, 66); put(3, 18, 72); put(3, 19, 78); put(3, 20, 4)
            }
        }
    }

    /**
     * The slot must lie within 0..89, the size of entries; any other value makes entries[slot]
     * throw IndexOutOfBoundsException during construction.
     */
    private val name = entries[slot]
    /**
     * Each instance gets a fresh random UUID, so two entries built for the same slot share a name
     * but not an id.
     */
    internal val profile = GameProfile(UUID.randomUUID(), name)

    init {
        // An empty signature is stored as null rather than as an empty string, matching
        // setSkinTexture.
        profile.properties.put(SKIN_TEXTURE_KEY, Property(SKIN_TEXTURE_KEY, value, if (signature.isEmpty()) null else signature))
    }


    /**
     * Returns the entry to a blank state: empty text, zero ping and the built-in default skin.
     */
    fun reset() {
        text = ""

        ping = 0

        resetSkin()
    }

    fun getName(): String {
        return this.name
    }

    fun getProfile(): GameProfile {
        return this.profile
    }

    /**
     * Restores a fixed built-in texture value and signature through setSkinTexture, so the profile
     * property is replaced along with the fields.
     */
    fun resetSkin() {
        setSkinTexture("eyJ0aW1lc3RhbXAiOjE0MTEyNjg3OTI3NjUsInByb2ZpbGVJZCI6IjNmYmVjN2RkMGE1ZjQwYmY5ZDExODg1YTU0NTA3MTEyIiwicHJvZmlsZU5hbWUiOiJsYXN0X3VzZXJuYW1lIiwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlLzg0N2I1Mjc5OTg0NjUxNTRhZDZjMjM4YTFlM2MyZGQzZTMyOTY1MzUyZTNhNjRmMzZlMTZhOTQwNWFiOCJ9fX0=", "u8sG8tlbmiekrfAdQjy4nXIcCfNdnUZzXSx9BE1X5K27NiUvE1dDNIeBBSPdZzQG1kHGijuokuHPdNi/KXHZkQM7OJ4aCu5JiUoOY28uz3wZhW4D+KG3dH4ei5ww2KwvjcqVL7LFKfr/ONU5Hvi7MIIty1eKpoGDYpWj3WjnbN4ye5Zo88I2ZEkP1wBw2eDDN4P3YEDYTumQndcbXFPuRRTntoGdZq3N5EBKfDZxlw4L3pgkcSLU5rWkd5UH4ZUOHAP/VaJ04mpFLsFXzzdU4xNZ5fthCwxwVBNLtHRWO26k/qcVBzvEXtKGFJmxfLGCzXScET/OjUBak/JEkkRG2m+kpmBMgFRNtjyZgQ1w08U6HHnLTiAiio3JswPlW5v56pGWRHQT5XWSkfnrXDalxtSmPnB5LmacpIImKgL8V9wLnWvBzI7SHjlyQbbgd+kUOkLlu7+717ySDEJwsFJekfuR6N/rpcYgNZYrxDwe4w57uDPlwNL6cJPfNUHV7WEbIU1pMgxsxaXe8WSvV87qLsR7H06xocl2C0JFfe2jZR4Zh3k9xzEnfCeFKBgGb4lrOWBu1eDWYgtKV67M2Y+B3W5pjuAjwAxn0waODtEn/3jKPbc/sxbPvljUCw65X+ok0UUN1eOwXV5l2EGzn05t3Yhwq19/GxARg63ISGE8CKw=")
    }

    fun setSkinTexture(value: String, signature: String) {
        this.value = value
        this.signature = signature

        // Clearing the collection under the textures key first leaves exactly one property there;
        // the profile's property map is a multimap, so put alone would keep the old texture beside
        // the new one.
        profile.properties.get(SKIN_TEXTURE_KEY).clear()
        profile.properties.put(SKIN_TEXTURE_KEY, Property(SKIN_TEXTURE_KEY, this.value, if (this.signature.isEmpty()) null else this.signature))
    }
}
