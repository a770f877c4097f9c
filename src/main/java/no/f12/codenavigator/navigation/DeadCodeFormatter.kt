/*
 * Renders potential dead-code entries as a plain-text table with a header row and one row per
 * entry. Each column is padded to the widest value or its header, whichever is longer. An empty
 * list gives a one-line message instead.
 */
package no.f12.codenavigator.navigation

object DeadCodeFormatter {

    fun format(dead: List<DeadCode>): String {
        // This early return also matters because maxOf throws on an empty list.
        if (dead.isEmpty()) return "No potential dead code found."

        // Width is at least the header length: class names of lengths 3 and 12 give 12, and all
        // names under 5 characters give 5.
        val classW = dead.maxOf { it.className.toString().length }.coerceAtLeast("Class".length)
        val memberW = dead.maxOf { (it.memberName ?: "-").length }.coerceAtLeast("Member".length)
        val kindW = dead.maxOf { it.kind.name.length }.coerceAtLeast("Kind".length)
        val sourceW = dead.maxOf { it.sourceFile.length }.coerceAtLeast("Source".length)
        val confW = dead.maxOf { it.confidence.name.length }.coerceAtLeast("Confidence".length)
        val reasonW = dead.maxOf { it.reason.name.length }.coerceAtLeast("Reason".length)

        val sb = StringBuilder()
        sb.appendLine(String.format(
            "%-${classW}s  %-${memberW}s  %-${kindW}s  %-${sourceW}s  %-${confW}s  %-${reasonW}s",
            "Class", "Member", "Kind", "Source", "Confidence", "Reason"
        ))
        for ((i, d) in dead.withIndex()) {
            // The header already ends with a newline, so each later row is prefixed with one,
            // leaving no trailing newline.
            if (i > 0) sb.append('\n')
            val member = d.memberName ?: "-"
            sb.append(String.format(
                "%-${classW}s  %-${memberW}s  %-${kindW}s  %-${sourceW}s  %-${confW}s  %-${reasonW}s",
                d.className.toString(), member, d.kind.name, d.sourceFile, d.confidence.name, d.reason.name
            ))
        }
        return sb.toString()
    }
}
