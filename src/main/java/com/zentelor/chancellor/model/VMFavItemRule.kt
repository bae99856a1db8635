/*
 * Holds one favourite item and, unlike the normal variant, no recent flag.
 */
package com.zentelor.chancellor.model

data class VMFavItemRule(val item:FavItem)
