package no.f12.codenavigator.navigation

enum class DeadCodeKind { CLASS, METHOD }

/** How sure the finder is that the item is dead; the enum name is printed by DeadCodeFormatter. */
enum class DeadCodeConfidence { HIGH, MEDIUM, LOW }

/** One potentially dead class (no [memberName]) or method, as one row of DeadCodeFormatter's table. */
data class DeadCode(
    val className: String,
    val memberName: String?,
    val kind: DeadCodeKind,
    val sourceFile: String,
    val confidence: DeadCodeConfidence,
    val reason: DeadCodeReason,
)
