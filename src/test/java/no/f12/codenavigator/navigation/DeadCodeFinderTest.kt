/*
 * Runs DeadCodeFinder against compiled fixture classes from the test classpath, checking the
 * formatted table and then each option on its own. The expected lists follow the finder's sort
 * order, by class name and then member.
 */
package no.f12.codenavigator.navigation

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class DeadCodeFinderTest {

    // The fixture project's main and test classes, compiled with these tests (see fixture/app/App.kt).
    private val main = fixture("app")
    private val test = fixture("apptest")

    /**
     * Resolved relative to this class's package on the classpath. The !! fails the tests at once
     * if the fixture folder is missing.
     */
    private fun fixture(name: String) = File(javaClass.getResource("fixture/$name")!!.toURI())

    // Rows without the fixture's package and with single spaces between columns.
    private fun rows(table: String) =
        table.lines().map { it.replace("no.f12.codenavigator.navigation.fixture.app.", "").replace(Regex(" +"), " ").trim() }

    /**
     * A row for class a.b.Util with member hook becomes Util.hook. A class row gives only Util.
     */
    private fun names(dead: List<DeadCode>) = dead.map { it.className.substringAfterLast('.') + (it.memberName?.let { m -> ".$m" } ?: "") }

    @Test
    fun `dead goal prints each potentially dead class and method with its confidence and reason`() {
        // The LOW rows are those whose item carries a runtime-visible annotation, and the MEDIUM
        // rows are the test-only ones.
        assertEquals(
            listOf(
                "Class Member Kind Source Confidence Reason",
                "Annotated - CLASS App.kt LOW NO_REFERENCES",
                "Main - CLASS App.kt HIGH NO_REFERENCES",
                "OnlyTested - CLASS App.kt MEDIUM TEST_ONLY",
                "Unused - CLASS App.kt HIGH NO_REFERENCES",
                "Util hook METHOD App.kt LOW NO_REFERENCES",
                "Util selfUsed METHOD App.kt HIGH NO_REFERENCES",
                "Util testOnly METHOD App.kt MEDIUM TEST_ONLY",
                "Util unusedMethod METHOD App.kt HIGH NO_REFERENCES",
            ),
            rows(DeadCodeFormatter.format(DeadCodeFinder.find(main, test))),
        )
    }

    @Test
    fun `options narrow the rows`() {
        assertEquals(listOf("Util.hook", "Util.selfUsed", "Util.testOnly", "Util.unusedMethod"),
            names(DeadCodeFinder.find(main, test, filter = Regex("Util"))))
        // The regex is case-sensitive, so unused drops unusedMethod but keeps the Unused class.
        assertEquals(listOf("Annotated", "Main", "OnlyTested", "Unused", "Util.hook", "Util.testOnly"),
            names(DeadCodeFinder.find(main, test, exclude = Regex("unused|selfUsed"))))
        assertEquals(listOf("Annotated", "Main", "OnlyTested", "Unused"),
            names(DeadCodeFinder.find(main, test, classesOnly = true)))
        // Excluding Marker removes exactly the two LOW rows, Annotated and Util.hook.
        assertEquals(listOf("Main", "OnlyTested", "Unused", "Util.selfUsed", "Util.testOnly", "Util.unusedMethod"),
            names(DeadCodeFinder.find(main, test, excludeAnnotated = setOf("Marker"))))
        // prodOnly removes exactly the two TEST_ONLY rows.
        assertEquals(listOf("Annotated", "Main", "Unused", "Util.hook", "Util.selfUsed", "Util.unusedMethod"),
            names(DeadCodeFinder.find(main, test, prodOnly = true)))
    }

    @Test
    fun `a project with nothing dead and no test classes says so`(@TempDir empty: File) {
        // The test-classes folder is never created inside the temporary folder, yet find still
        // returns an empty list.
        assertEquals("No potential dead code found.",
            DeadCodeFormatter.format(DeadCodeFinder.find(empty, File(empty, "test-classes"))))
    }
}
