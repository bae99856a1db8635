/*
 * A member-less marker interface that gives unrelated classes one shared type.
 */
package com.zentelor.chancellor.model

interface IListItem
