package com.zentelor.chancellor.core

/**
 * MultipleTry could be used to count the number of success and fail
 *
 * @param minSuccess - minimum succeed count
 * @param maxTry - maximum count of try
 */
class MultipleTry(private val minSuccess: Int, private val maxTry: Int)
{
    private var successCount = 0
    private var tryCount = 0

    /**
     * Add one success count
     */
    fun success() {
        successCount++
        tryCount++
    }

    /**
     * Add one failed count
     */
    fun failed() {
        tryCount++
    }

    /**
     * Does succeed counter reach minimal specified success
     * @return
     *  - true: specified (or more) count succeed
     *  - false: specified number of count not reached
     */
    fun isSuccess(): Boolean {
        // Turns false once tries exceed maxTry, even if enough successes were counted.
        return tryCount <= maxTry && successCount >= minSuccess
    }

    /**
     * Check if the remaining tries can no longer reach min success, or succeed count doesn't reach min but no trying available
     * @return - true if remaining tries are fewer than missing successes, or succeeded count doesn't reach min but no trying available
     */
    fun isFailed(): Boolean {
        // Example with minSuccess 2 and maxTry 3: two failures leave 1 try for 2 missing
        // successes, so this reports failure early.
        return maxTry - tryCount < minSuccess - successCount || (!isSuccess() && tryCount>=maxTry)
    }

    fun succeedCount(): Int {
        return successCount
    }

    fun failCount(): Int {
        // All tries that are not successes count as failures.
        return tryCount - successCount
    }
}
