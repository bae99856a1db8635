/*
 * Reformats an object's toString text into indented lines. Each opening bracket raises the depth
 * and starts a new line, each closing bracket lowers it and sits on its own line, and each comma
 * breaks the line. Indentation is four spaces per level. Brackets inside quoted values are treated
 * the same way.
 */
package com.zentelor.chancellor.extensions

fun Any.prettyPrint(): String {
    val text = this.toString()
    val sb = StringBuilder(text.length)
    var i = 0
    var depth = 0
    while (i < text.length) {
        var ch = text[i]
        when (ch) {
            '(', '[', '{' -> {
                depth++ ; sb
                    .append(ch)
                    .append('\n')
                    .append(padding(depth, 4))
            }
            ')', ']', '}' -> {
                depth-- ; sb
                    .append('\n')
                    .append(padding(depth, 4))
                    .append(ch)
            }
            ',' -> {
                sb
                    .append(ch)
                    .append('\n')
                    .append(padding(depth, 4))

                // Dropping one space after a comma starts the next line exactly at the indent; for
                // example "a, b" becomes "a," and "b" on separate lines.
                if (i + 1 in text.indices && text[i + 1] == ' ') {
                    i++
                }
            }
            else -> {
                sb.append(ch)
            }
        }
        i++
    }
    return sb.toString()
}

private fun padding(depth: Int, width: Int) = "".padStart(depth * width)
