package strategy

/** The random source ThrowableSuppression hands out: Kotlin's Random. */
typealias Strategy = kotlin.random.Random
