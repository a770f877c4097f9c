/*
 * Reasons why a declaration is reported as potential dead code.
 */
package no.f12.codenavigator.navigation

enum class DeadCodeReason {
    NO_REFERENCES,
    TEST_ONLY,
}
