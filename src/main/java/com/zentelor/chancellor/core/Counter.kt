package com.zentelor.chancellor.core

/**
 * Counter count the number
 * @param maxCount - maximum count
 */
class Counter(private val maxCount: Int) {
    var count: Int = 0
        private set

    fun reset() {
        count = 0
    }

    fun count() {
        count++
    }

    /**
     * Specified retries mills of next loop
     * @note unit of return data is mills
     * @param timeUnit - giving base time unit in mills, at least 1000ms, Default is 1000ms
     * @param model - retries innervals model, default is 2
     *    1: keep the base time unit
     *    2: increase at speed based on number of time of trying
     *    other: 1000ms
     * @return mills of next
     */
    @JvmOverloads
    fun retryAfterTimeInMills(timeUnit: Long = RETRY_MILLS_MIN, model: Int = RETRY_MODEL_EXPONTENTIAL): Long {
        // Example with the default 1000 ms: counts 0-3 give 3000, count 4 gives 6000, counts 5-50
        // give 9000.
        var result = timeUnit

        // convert timeUnit to be in limit
        if (result < RETRY_MILLS_MIN) result = RETRY_MILLS_MIN

        // apply the retry model
        result = when (model) {
            RETRY_MODEL_LINEAR -> result
            // The multiplier depends on the current count, so callers should call count() before
            // asking for the next delay.
            RETRY_MODEL_EXPONTENTIAL -> result * when {
                count < 4 -> 3
                count == 4 -> 6
                count <= 50 -> 9
                else -> RETRY_MILLS_MAX
            }.toLong()
            else -> RETRY_MILLS_MIN
        }

        // convert result to be in limit, an overflowed (negative) result becomes the max
        if (result in 0 until RETRY_MILLS_MIN) result = RETRY_MILLS_MIN
        else if (result < 0) result = RETRY_MILLS_MAX

        return result
    }

    /**
     * Check if count reach at the maxCount
     * @return - true if count >= maxCount
     */
    fun hasReachMax(): Boolean {
        // If maxCount is zero or less, this is true before any count().
        return count >= maxCount
    }

    companion object {
        const val RETRY_MODEL_LINEAR = 1
        const val RETRY_MODEL_EXPONTENTIAL = 2
        private const val RETRY_MILLS_MIN: Long = 1000      // 1s
        private const val RETRY_MILLS_MAX: Long = 9223372036854775807   // Long.MAX_VALUE

        /**
         * Integer number arrangement
         */
        const val S_45   =  8       //  8
        const val S_63   = 10       // 10
        const val S_81   = 12       // 12
        const val S_90   = 13       // 13
        const val S_117  = 16       // 16
    }
}
