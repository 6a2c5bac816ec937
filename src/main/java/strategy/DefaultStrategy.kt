package strategy

import java.util.concurrent.ThreadLocalRandom

/** The default random source: the calling thread's ThreadLocalRandom. */
class DefaultStrategy : Strategy() {
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
