/*
 * Each value is the lowest ping in its bar band, e.g. FOUR_BARS 150; NO_BARS uses -1.
 */
package cc.fenlador.proton.tab.data

/**
 * A ping for each number of bars the 1.8 client draws: 5 under 150 ms, 4 under 300, 3 under 600,
 * 2 under 1000, 1 above, and none for a negative ping.
 */
enum class TabLatency(val value: Int) {
    FIVE_BARS(0),
    FOUR_BARS(150),
    THREE_BARS(300),
    TWO_BARS(600),
    ONE_BAR(1000),
    NO_BARS(-1)
}
