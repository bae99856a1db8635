/*
 * A marker interface with no members; implementers share only the type.
 */
package com.zentelor.chancellor.model

interface IInputExtraData
