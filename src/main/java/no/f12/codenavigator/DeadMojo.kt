/*
 * Maps the goal's Maven parameters onto DeadCodeFinder.find and prints what DeadCodeFormatter
 * makes of the result. Exclude-annotated and framework are both comma-separated lists, and they
 * are merged into one set of annotation simple names. Filter and exclude are compiled to Regex
 * before find is called, so an invalid pattern throws before any class file is read.
 */
package no.f12.codenavigator

import no.f12.codenavigator.navigation.DeadCodeFinder
import no.f12.codenavigator.navigation.DeadCodeFormatter
import no.f12.codenavigator.navigation.FrameworkPresets
import org.apache.maven.plugin.AbstractMojo
import org.apache.maven.plugins.annotations.Execute
import org.apache.maven.plugins.annotations.LifecyclePhase
import org.apache.maven.plugins.annotations.Mojo
import org.apache.maven.plugins.annotations.Parameter
import java.io.File

/**
 * The `dead` goal: prints potential dead code in the project's compiled classes. It compiles the
 * main and test classes first, since test classes count as referrers.
 */
@Mojo(name = "dead", threadSafe = true)
@Execute(phase = LifecyclePhase.TEST_COMPILE)
class DeadMojo : AbstractMojo() {

    /**
     * Read-only: the user cannot set it. These are the classes whose items can be reported.
     */
    @Parameter(defaultValue = "\${project.build.outputDirectory}", readonly = true)
    private lateinit var classesDirectory: File

    /**
     * Scanned only as referrers. Nothing found here is ever reported.
     */
    @Parameter(defaultValue = "\${project.build.testOutputDirectory}", readonly = true)
    private lateinit var testClassesDirectory: File

    /**
     * When unset, nothing is filtered. Otherwise a row stays only if the regex occurs somewhere in
     * its dotted class name or its method name.
     */
    @Parameter(property = "filter")
    private var filter: String? = null

    /**
     * Drops rows whose class or method name contains a match. It is applied after filter.
     */
    @Parameter(property = "exclude")
    private var exclude: String? = null

    /**
     * When true, method rows are dropped. A dead class already yields only its class row and none
     * for its methods.
     */
    @Parameter(property = "classes-only", defaultValue = "false")
    private var classesOnly: Boolean = false

    /**
     * Simple annotation names such as Entity, not descriptors. Any item carrying one of them is
     * left out.
     */
    @Parameter(property = "exclude-annotated")
    private var excludeAnnotated: String? = null

    /**
     * When true, items referenced only from test classes are left out.
     */
    @Parameter(property = "prod-only", defaultValue = "false")
    private var prodOnly: Boolean = false

    @Parameter(property = "framework")
    private var framework: String? = null

    override fun execute() {
        // Framework preset names are resolved to annotation names and join the user's own. For
        // example, " Foo, ,Bar" gives {Foo, Bar}.
        val annotations = commaSeparated(excludeAnnotated).toSet() + FrameworkPresets.resolveAll(commaSeparated(framework))
        val dead = DeadCodeFinder.find(
            classesDirectory, testClassesDirectory,
            filter = filter?.let(::Regex),
            exclude = exclude?.let(::Regex),
            classesOnly = classesOnly,
            excludeAnnotated = annotations,
            prodOnly = prodOnly,
        )
        println(DeadCodeFormatter.format(dead))
    }

    /**
     * Null or blank input gives an empty list, and empty pieces between commas are dropped.
     */
    private fun commaSeparated(value: String?) = value.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
