/*
 * Counts attempts against a fixed maximum and turns the current count into a retry delay in
 * milliseconds. Callers bump the count with count(), ask retryAfterTimeInMills how long to wait,
 * stop once hasReachMax is true, and use reset to start again from zero.
 */
package com.zentelor.chancellor.common

class Counter(private val maxCount: Int) {

    companion object {
        const val RETRY_MODEL_LINEAR = 1
        const val RETRY_MODEL_EXPONTENTIAL = 2
        private const val RETRY_MILLS_MIN = 1000L
        private const val RETRY_MILLS_MAX = Long.MAX_VALUE
    }

    var count: Int = 0
        private set

    fun reset() {
        count = 0
    }

    fun count() {
        ++count
    }

    @JvmOverloads
    fun retryAfterTimeInMills(timeUnit: Long = RETRY_MILLS_MIN, model: Int = RETRY_MODEL_EXPONTENTIAL): Long {
        // Any unit below 1000 ms is raised to 1000, so the delay is never scaled by a smaller
        // value.
        val unit = if (timeUnit < RETRY_MILLS_MIN) RETRY_MILLS_MIN else timeUnit

        val result = when(model) {
            // The linear model ignores the count and returns the unit every time.
            1 ->  unit

            2 -> {
                when {
                    count <= 1 -> {
                        RETRY_MILLS_MIN
                    }
                    // Counts 2 to 6 grow linearly: with unit 1000, count 4 gives (4-1)*1000*3 =
                    // 9000 ms.
                    count <= 6 -> {
                        (count - 1) * unit * 3
                    }
                    // Counts 7 to 30 double at each step: count 7 gives (1 shl 5)*1000 = 32000 ms.
                    count <= 30 -> {
                        (1 shl (count - 2)) * unit
                    }
                    else -> {
                        // Past 30 attempts the delay is the largest Long value.
                        RETRY_MILLS_MAX
                    }
                }
            }

            else -> {
                RETRY_MILLS_MIN
            }
        }

        // Values below the minimum are raised to it; overflowed (negative) values become the maximum
        return if (result in 0 until RETRY_MILLS_MIN) RETRY_MILLS_MIN else {
            if (result < 0) RETRY_MILLS_MAX
            else result
        }

    }

    fun hasReachMax(): Boolean {
        return count >= maxCount
    }
}
