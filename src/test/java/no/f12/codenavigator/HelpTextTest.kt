/*
 * Checks the text from HelpText.generate in both syntaxes: Maven goal headings, usage lines and
 * parameter status first, then Gradle's cn-prefixed task names with -P parameters. The assertions
 * match exact substrings, indentation and newlines included, so any change to the layout breaks
 * them.
 */
package no.f12.codenavigator

import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HelpTextTest {

    @Test
    fun `help page renders headings, usage and parameter status in the chosen tool's syntax`() {
        val maven = HelpText.generate(BuildTool.MAVEN)
        assertTrue("  code-navigator:dead\n" in maven)
        assertTrue("    Usage: mvn code-navigator:dead -Dclasses-only=true\n" in maven)
        assertTrue("      -Dpattern=<value>  (required) Regex to match against class names and source paths\n" in maven)
        assertTrue("      -Dmaxdepth=<value>  (optional, default: 3) Maximum depth of caller tree\n" in maven)
        assertTrue("      -Dfilter=<value>  (optional) Only show results matching this regex\n" in maven)
        assertTrue("Use -Dno-follow to disable it." in maven)
        // Guards against a missing default or status being rendered as the word null.
        assertFalse("null" in maven)

        // With no argument, generate is expected to render Gradle syntax.
        val gradle = HelpText.generate()
        assertTrue("  cnFindCallers\n" in gradle)
        assertTrue("    Usage: ./gradlew cnDead -Pclasses-only=true\n" in gradle)
        assertTrue("      -Pmethod=<value>  (required)" in gradle)
        assertTrue("      -Ptop=<value>  (optional, default: 50)" in gradle)
        assertTrue("      -Pexclude=<value>  (optional)" in gradle)
    }
}
