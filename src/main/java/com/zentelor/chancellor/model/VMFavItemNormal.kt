/*
 * Pairs a favourite item with a flag marking it as recent.
 */
package com.zentelor.chancellor.model

data class VMFavItemNormal(val item:FavItem,val isRecent:Boolean)
