/*
 * Command-line tool that turns a text list of top-level domains into a single JSON array of
 * strings.
 */
package com.zentelor.chancellor.helpers

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter

/**
 * args[0] is the source path (trimmed) and args[1] is the destination path. Fewer than two
 * arguments throws an index exception.
 */
fun main(args: Array<String>) {
    val sourcePath = args[0]
    val destPath = args[1]

    val sourceFile = File(sourcePath.trim())
    val destFile = File(destPath)

    if (!destFile.exists()) {
        destFile.createNewFile()
    }

    val reader = BufferedReader(FileReader(sourceFile))
    val writer = BufferedWriter(FileWriter(destFile))

    val tldList = ArrayList<String>()

    while (true) {
        val line = reader.readLine() ?: break
        val trimmedLine = line.trim()

        // Blank lines and lines starting with // are dropped, so "com", "// x" and " net " become
        // ["com","net"].
        if (trimmedLine.isNotEmpty() && !trimmedLine.startsWith("//")) {
            tldList.add(trimmedLine)
        }
    }

    writer.write("[" + tldList.joinToString(",") { "\"$it\"" } + "]")
    writer.flush()

    reader.close()
    writer.close()
}
