/*
 * Builds the plain-text help page for every task of the code-navigator plugin, with all commands
 * written in one build tool's syntax. generate appends a fixed sequence of blocks to a single
 * StringBuilder. The sequence is a header, one block per bytecode task, a separate section of
 * git-history tasks, and a closing pointer to agent-help. Task names, parameters and usage
 * examples all go through the BuildTool passed in. Each parameter line gets its required, optional
 * or default wording from a ParamDef in TaskRegistry, formatted by paramDoc. The descriptive prose
 * is literal text, so it stays accurate only if it is edited alongside the tasks it describes.
 */
package no.f12.codenavigator

/**
 * Help text output for all available tasks.
 *
 * Accepts a [BuildTool] parameter to format command examples for the target build tool.
 * Each task is documented with a description of what it does, its parameters, and usage examples.
 * Git analysis tasks are in a separate section.
 */
internal object HelpText {

    /**
     * Returns the whole help page as one string. The printed order is exactly the order of the
     * append calls below, so moving a block moves it in the output. With no argument, commands are
     * rendered for Gradle. Nothing is cached, so every call rebuilds the text from TaskRegistry
     * and the given tool.
     */
    fun generate(tool: BuildTool = BuildTool.GRADLE): String = buildString {
        // Local helpers that close over tool. Each task heading goes through tool.taskName and
        // each example parameter through tool.param, so swapping the tool changes every heading
        // and example in one consistent way.
        val t = { goal: String -> tool.taskName(goal) }
        val p = { name: String, value: String -> tool.param(name, value) }

        // buildString supplies a StringBuilder receiver. Bare appendLine calls add text plus a
        // line break, and an empty appendLine() emits a blank separator line.
        appendLine("=== code-navigator plugin ===")
        appendLine()
        // The format option is rendered through p rather than spelled out, so the hint uses the
        // selected tool's own parameter syntax.
        appendLine("All tasks support ${p("format", "json")} for machine-readable JSON output.")
        appendLine()
        appendLine("Available tasks:")
        appendLine()

        // Every task block has the same shape: a heading from t, description lines indented four
        // spaces, an optional Parameters section, one or more Usage lines from tool.usage, and a
        // closing blank line.
        appendLine("  ${t("help")}")
        appendLine("    Shows this help text.")
        appendLine("    Usage: ${tool.usage("help")}")
        appendLine()

        appendLine("  ${t("list-classes")}")
        appendLine("    Lists all classes in the project and their source files.")
        appendLine("    Scans compiled bytecode from the main source set.")
        // When a task is shown without arguments, only the goal is passed to tool.usage. Otherwise
        // the p(...) results follow as further arguments, in the order written.
        appendLine("    Usage: ${tool.usage("list-classes")}")
        appendLine()

        // find-class
        appendLine("  ${t("find-class")}")
        appendLine("    Searches for classes matching a regex pattern.")
        appendLine("    Matches against both class name and source file path (case-insensitive).")
        appendLine("    Parameters:")
        // Parameter lines get a six-space indent through append before appendLine adds the text
        // from paramDoc. append returns the same builder, which is what lets the two calls chain.
        // PATTERN is a shared definition reused by several tasks, so its status and default come
        // from one place.
        append("      ").appendLine(paramDoc(TaskRegistry.PATTERN, tool, "Regex to match against class names and source paths"))
        appendLine("    Usage: ${tool.usage("find-class", p("pattern", "Service"))}")
        // The escaped quotes in this literal print as real double quotes, so the example shows the
        // value ".*Reset.*" wrapped in quotes in the output.
        appendLine("    Usage: ${tool.usage("find-class", p("pattern", "\".*Reset.*\""))}")
        // Each \\\\ in this literal becomes two backslash characters in the printed text, and each
        // \" becomes a quote. The example therefore appears as "domain\\..*" in the help output.
        appendLine("    Usage: ${tool.usage("find-class", p("pattern", "\"domain\\\\..*\""))}")
        appendLine()

        // find-symbol
        appendLine("  ${t("find-symbol")}")
        appendLine("    Searches for symbols (methods, fields) matching a regex pattern.")
        appendLine("    Matches against package, class name, symbol name, and source file (case-insensitive).")
        appendLine("    Filters out constructors, synthetic methods, property accessors, and data class generated methods.")
        appendLine("    Output columns: Package | Class | Symbol | Kind | Source File")
        appendLine("    Parameters:")
        // find-symbol reuses the same PATTERN definition as find-class. Only the description
        // string passed to paramDoc differs, so the rendered name and the required or default
        // suffix are identical in both blocks.
        append("      ").appendLine(paramDoc(TaskRegistry.PATTERN, tool, "Regex to match against symbol information"))
        appendLine("    Usage: ${tool.usage("find-symbol", p("pattern", "resetPassword"))}")
        appendLine("    Usage: ${tool.usage("find-symbol", p("pattern", "\".*Service.*\""))}")
        appendLine("    Usage: ${tool.usage("find-symbol", p("pattern", "\"find.*\""))}")
        appendLine()

        // find-callers
        appendLine("  ${t("find-callers")}")
        appendLine("    Shows who calls a given method, displayed as an indented tree.")
        appendLine("    Scans compiled bytecode to build a call graph, then walks callers transitively.")
        appendLine("    Parameters:")
        // find-callers and find-callees document the same four shared definitions: METHOD,
        // MAXDEPTH, PROJECTONLY and FILTER_SYNTHETIC. Only the description strings differ, so a
        // change to any of those definitions shows up in both blocks at once.
        append("      ").appendLine(paramDoc(TaskRegistry.METHOD, tool, "Regex to match against Class.method names"))
        append("      ").appendLine(paramDoc(TaskRegistry.MAXDEPTH, tool, "Maximum depth of caller tree"))
        append("      ").appendLine(paramDoc(TaskRegistry.PROJECTONLY, tool, "Filter to project classes only, hiding JDK/stdlib noise"))
        append("      ").appendLine(paramDoc(TaskRegistry.FILTER_SYNTHETIC, tool, "Set false to include equals, hashCode, copy, componentN, etc."))
        // Several parameters go to tool.usage in a single call. The order given here is the order
        // in which they appear in the printed example command.
        appendLine("    Usage: ${tool.usage("find-callers", p("method", "resetPassword"), p("maxdepth", "3"))}")
        appendLine("    Usage: ${tool.usage("find-callers", p("method", "\".*Service\\\\.find.*\""), p("maxdepth", "5"))}")
        appendLine("    Usage: ${tool.usage("find-callers", p("method", "\"Repo\\\\.save\""), p("maxdepth", "5"), p("projectonly", "true"))}")
        appendLine()

        // find-callees
        appendLine("  ${t("find-callees")}")
        appendLine("    Shows what a method calls, displayed as an indented tree.")
        appendLine("    Scans compiled bytecode to build a call graph, then walks callees transitively.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.METHOD, tool, "Regex to match against Class.method names"))
        append("      ").appendLine(paramDoc(TaskRegistry.MAXDEPTH, tool, "Maximum depth of callee tree"))
        append("      ").appendLine(paramDoc(TaskRegistry.PROJECTONLY, tool, "Filter to project classes only, hiding JDK/stdlib noise"))
        append("      ").appendLine(paramDoc(TaskRegistry.FILTER_SYNTHETIC, tool, "Set false to include equals, hashCode, copy, componentN, etc."))
        appendLine("    Usage: ${tool.usage("find-callees", p("method", "resetPassword"), p("maxdepth", "3"))}")
        appendLine("    Usage: ${tool.usage("find-callees", p("method", "\".*Controller\\\\.handle.*\""), p("maxdepth", "5"))}")
        appendLine("    Usage: ${tool.usage("find-callees", p("method", "\"Service\\\\.create\""), p("maxdepth", "5"), p("projectonly", "true"))}")
        appendLine()

        // class-detail
        appendLine("  ${t("class-detail")}")
        appendLine("    Shows class signature: fields, methods, superclass, and implemented interfaces.")
        appendLine("    Filters out constructors, synthetic methods, property accessors, and data class boilerplate.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.PATTERN, tool, "Regex to match against class names"))
        appendLine("    Usage: ${tool.usage("class-detail", p("pattern", "ResetPasswordService"))}")
        appendLine("    Usage: ${tool.usage("class-detail", p("pattern", "\".*Client\""))}")
        appendLine("    Usage: ${tool.usage("class-detail", p("pattern", "\"domain\\\\.DomainError\""))}")
        appendLine()

        // find-interfaces
        appendLine("  ${t("find-interfaces")}")
        appendLine("    Finds classes that implement a given interface.")
        appendLine("    Scans compiled bytecode to build an interface-to-implementors map.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.PATTERN, tool, "Regex to match against interface names"))
        // Task-specific parameters are looked up by name on the task's own definition, so the
        // string given to paramByName must name a parameter that FIND_INTERFACES declares. Shared
        // parameters such as PATTERN are referenced directly as constants instead.
        append("      ").appendLine(paramDoc(TaskRegistry.FIND_INTERFACES.paramByName("includetest"), tool, "Include test source set to find test fakes/stubs"))
        appendLine("    Usage: ${tool.usage("find-interfaces", p("pattern", "Repository"))}")
        appendLine("    Usage: ${tool.usage("find-interfaces", p("pattern", "\".*Client\""))}")
        appendLine("    Usage: ${tool.usage("find-interfaces", p("pattern", "\"services\\\\.interfaces\\\\..*\""))}")
        appendLine("    Usage: ${tool.usage("find-interfaces", p("pattern", "Repository"), p("includetest", "true"))}")
        appendLine()

        // type-hierarchy
        appendLine("  ${t("type-hierarchy")}")
        appendLine("    Shows the type hierarchy for classes matching a pattern.")
        appendLine("    Walks supertypes upward (superclass chain + interfaces, recursively) and")
        appendLine("    shows implementors downward (classes implementing matched interfaces).")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.PATTERN, tool, "Regex to match against class/interface names"))
        append("      ").appendLine(paramDoc(TaskRegistry.PROJECTONLY, tool, "Filter to project classes only"))
        appendLine("    Usage: ${tool.usage("type-hierarchy", p("pattern", "Service"))}")
        appendLine("    Usage: ${tool.usage("type-hierarchy", p("pattern", "\".*Repository\""))}")
        appendLine("    Usage: ${tool.usage("type-hierarchy", p("pattern", "\"domain\\\\..*\""), p("projectonly", "true"))}")
        appendLine()

        // package-deps
        appendLine("  ${t("package-deps")}")
        appendLine("    Shows package-level dependencies — which packages call into which other packages.")
        appendLine("    Aggregates the call graph by package, excluding self-dependencies.")
        // The placeholder <regex> is rendered through p like any other example value. The prose
        // therefore shows the tool's own parameter syntax, with the placeholder sitting in the
        // value position.
        appendLine("    Without ${p("package", "<regex>")}, shows all packages. With ${p("package", "<regex>")}, filters to matching packages.")
        appendLine("    With ${p("reverse", "true")}, shows reverse dependencies (who depends on each package).")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.PACKAGE_DEPS.paramByName("package"), tool, "Regex to match against package names"))
        append("      ").appendLine(paramDoc(TaskRegistry.PACKAGE_DEPS.paramByName("reverse"), tool, "Show reverse dependencies (incoming instead of outgoing)"))
        append("      ").appendLine(paramDoc(TaskRegistry.PROJECTONLY, tool, "Filter to project classes only, hiding JDK/stdlib noise"))
        appendLine("    Usage: ${tool.usage("package-deps")}")
        appendLine("    Usage: ${tool.usage("package-deps", p("package", "services"))}")
        appendLine("    Usage: ${tool.usage("package-deps", p("package", "\"ktor\\\\.routes\""))}")
        appendLine("    Usage: ${tool.usage("package-deps", p("reverse", "true"))}")
        appendLine("    Usage: ${tool.usage("package-deps", p("package", "domain"), p("reverse", "true"))}")
        // package-deps examples cover every variant in turn: no arguments, a filter, reverse
        // alone, filter and reverse together, and projectonly.
        appendLine("    Usage: ${tool.usage("package-deps", p("projectonly", "true"))}")
        appendLine()

        // find-usages
        appendLine("  ${t("find-usages")}")
        appendLine("    Finds project references to external types or methods.")
        appendLine("    Scans compiled bytecode for method calls, field accesses, and type references")
        appendLine("    matching the specified ownerClass/method or type. Owner-aware — distinguishes")
        appendLine("    same-named methods on different types. Finds Kotlin property accessors by")
        appendLine("    their bytecode name (e.g., getMonthNumber for .monthNumber).")
        appendLine("    Parameters:")
        // find-usages looks up all its parameters on FIND_USAGES. Its method is optional, unlike
        // the shared METHOD that find-callers and find-callees require.
        append("      ").appendLine(paramDoc(TaskRegistry.FIND_USAGES.paramByName("ownerClass"), tool, "FQN of type — matches method call and field owners"))
        append("      ").appendLine(paramDoc(TaskRegistry.FIND_USAGES.paramByName("method"), tool, "Specific method/field name on the owner"))
        append("      ").appendLine(paramDoc(TaskRegistry.FIND_USAGES.paramByName("field"), tool, "Field/property name — also matches getter/setter/is-prefixed accessors"))
        append("      ").appendLine(paramDoc(TaskRegistry.FIND_USAGES.paramByName("type"), tool, "Find ALL references to a class: calls, fields, casts, signatures"))
        append("      ").appendLine(paramDoc(TaskRegistry.FIND_USAGES.paramByName("outside-package"), tool, "Exclude callers inside this package (show only external usages)"))
        // These constraint notes are written with appendLine directly rather than paramDoc. They
        // carry no rendered parameter syntax, and nothing in this file enforces the combinations
        // they describe.
        appendLine("      * Provide either 'ownerClass' or 'type'. Use 'type' for comprehensive search.")
        appendLine("      * 'method' and 'field' are mutually exclusive. 'field' requires 'ownerClass'.")
        appendLine("    Usage: ${tool.usage("find-usages", p("ownerClass", "kotlinx.datetime.LocalDate"), p("method", "getMonthNumber"))}")
        appendLine("    Usage: ${tool.usage("find-usages", p("ownerClass", "kotlinx.datetime.Clock"))}")
        appendLine("    Usage: ${tool.usage("find-usages", p("ownerClass", "com.example.Config"), p("field", "timeout"))}")
        appendLine("    Usage: ${tool.usage("find-usages", p("type", "kotlinx.datetime.Instant"))}")
        appendLine("    Usage: ${tool.usage("find-usages", p("type", "kotlinx.datetime.Instant"), p("outside-package", "com.example.datetime"))}")
        appendLine()

        // dsm
        appendLine("  ${t("dsm")}")
        appendLine("    Shows a Dependency Structure Matrix (DSM) — a compact grid view of inter-package")
        appendLine("    dependencies. Row depends on column; cells show reference counts. Highlights cyclic")
        appendLine("    dependencies with class-level detail.")
        appendLine("    Parameters:")
        // The dsm and cycles blocks both document root-package and dsm-depth, but each looks them
        // up on its own definition (DSM versus CYCLE_DETECTION). The defaults printed come from
        // whichever definition is used.
        append("      ").appendLine(paramDoc(TaskRegistry.DSM.paramByName("root-package"), tool, "Only include packages under this prefix"))
        append("      ").appendLine(paramDoc(TaskRegistry.DSM.paramByName("dsm-depth"), tool, "Package depth to group by"))
        append("      ").appendLine(paramDoc(TaskRegistry.DSM.paramByName("dsm-html"), tool, "Write interactive HTML matrix to file"))
        append("      ").appendLine(paramDoc(TaskRegistry.DSM.paramByName("cycles"), tool, "Show only cyclic dependencies with class-level edges"))
        append("      ").appendLine(paramDoc(TaskRegistry.DSM.paramByName("cycle"), tool, "Show only the cycle between two specific packages"))
        appendLine("    Usage: ${tool.usage("dsm")}")
        appendLine("    Usage: ${tool.usage("dsm", p("root-package", "com.example"), p("dsm-depth", "3"))}")
        appendLine("    Usage: ${tool.usage("dsm", p("dsm-html", "build/dsm.html"))}")
        appendLine("    Usage: ${tool.usage("dsm", p("cycles", "true"))}")
        appendLine("    Usage: ${tool.usage("dsm", p("cycle", "api,service"))}")
        appendLine()

        // cycles
        appendLine("  ${t("cycles")}")
        appendLine("    Detects dependency cycles using Tarjan's SCC (Strongly Connected Components) algorithm.")
        // The cross-reference to the dsm task is composed from t and p inside one string. Both the
        // task name and the cycles parameter in the quoted command therefore follow the selected
        // tool's syntax.
        appendLine("    Unlike '${t("dsm")} ${p("cycles", "true")}' which only finds pairwise bidirectional edges (A<->B),")
        appendLine("    this finds true multi-node cycles (A->B->C->A). Shows class-level edges for each cycle.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.CYCLE_DETECTION.paramByName("root-package"), tool, "Only include packages under this prefix"))
        append("      ").appendLine(paramDoc(TaskRegistry.CYCLE_DETECTION.paramByName("dsm-depth"), tool, "Package depth to group by"))
        appendLine("    Usage: ${tool.usage("cycles")}")
        appendLine("    Usage: ${tool.usage("cycles", p("root-package", "com.example"), p("dsm-depth", "3"))}")
        appendLine()

        // rank
        appendLine("  ${t("rank")}")
        appendLine("    Ranks types by structural importance using PageRank on the call graph.")
        appendLine("    Types that are called by many important types score higher. Useful for")
        appendLine("    identifying core abstractions, god classes, and critical dependencies.")
        appendLine("    Parameters:")
        // TOP is a shared definition whose description changes per task: "Maximum results to
        // return" here, "Number of hotspots to show" under metrics. The rendered name and default
        // always come from the same TaskRegistry entry.
        append("      ").appendLine(paramDoc(TaskRegistry.TOP, tool, "Maximum results to return"))
        append("      ").appendLine(paramDoc(TaskRegistry.PROJECTONLY, tool, "Filter to project classes only"))
        appendLine("    Usage: ${tool.usage("rank")}")
        appendLine("    Usage: ${tool.usage("rank", p("top", "20"))}")
        appendLine("    Usage: ${tool.usage("rank", p("projectonly", "false"))}")
        appendLine()

        // dead
        appendLine("  ${t("dead")}")
        appendLine("    Finds potential dead code — classes and methods never referenced by other project code.")
        appendLine("    Reports classes with no incoming type-level references and methods with no cross-class callers.")
        appendLine("    Kotlin noise (data class boilerplate, companion objects, coroutine inner classes,")
        appendLine("    bridge methods, static initializers) is automatically filtered out.")
        appendLine("    Results are 'potential' dead code — reflection-based usage cannot be detected from bytecode.")
        appendLine("    Each result includes a confidence level:")
        // The confidence legend is fixed text indented two spaces deeper than the description
        // lines, so it reads as a sub-list under "Each result includes a confidence level".
        appendLine("      HIGH   = unreferenced in both production and test code")
        appendLine("      MEDIUM = unreferenced in production but referenced in test code")
        appendLine("      LOW    = has annotations (likely invoked via reflection/framework)")
        appendLine("    Parameters:")
        // All six dead parameters are looked up on TaskRegistry.DEAD by name. The list is written
        // out by hand, so a parameter added to that definition does not appear here until a line
        // is added.
        append("      ").appendLine(paramDoc(TaskRegistry.DEAD.paramByName("filter"), tool, "Only show results matching this regex"))
        append("      ").appendLine(paramDoc(TaskRegistry.DEAD.paramByName("exclude"), tool, "Exclude results matching this regex (e.g. entry points, tests)"))
        append("      ").appendLine(paramDoc(TaskRegistry.DEAD.paramByName("classes-only"), tool, "Show only unreferenced classes, skip dead methods"))
        append("      ").appendLine(paramDoc(TaskRegistry.DEAD.paramByName("exclude-annotated"), tool, "Exclude classes/methods bearing these annotations (simple names, comma-separated)"))
        append("      ").appendLine(paramDoc(TaskRegistry.DEAD.paramByName("prod-only"), tool, "Show only items unreferenced in both production and test code (hides test-only references)"))
        append("      ").appendLine(paramDoc(TaskRegistry.DEAD.paramByName("framework"), tool, "Framework annotation preset (e.g. spring) — auto-excludes known framework annotations"))
        appendLine("    Usage: ${tool.usage("dead")}")
        appendLine("    Usage: ${tool.usage("dead", p("filter", "\"service\""))}")
        appendLine("    Usage: ${tool.usage("dead", p("exclude", "\"Main|Test|Application\""))}")
        appendLine("    Usage: ${tool.usage("dead", p("classes-only", "true"))}")
        appendLine("    Usage: ${tool.usage("dead", p("exclude-annotated", "\"RestController,Scheduled\""))}")
        appendLine("    Usage: ${tool.usage("dead", p("prod-only", "true"))}")
        // Values without regex special characters, such as spring, are passed unquoted. Examples
        // containing |, commas or dots are wrapped in escaped quotes instead.
        appendLine("    Usage: ${tool.usage("dead", p("framework", "spring"))}")
        appendLine()

        // find-string-constant
        appendLine("  ${t("find-string-constant")}")
        appendLine("    Searches for string constants in compiled bytecode matching a regex pattern.")
        appendLine("    Scans LDC (load constant) instructions to find hardcoded strings — useful for")
        appendLine("    finding URLs, SQL fragments, configuration keys, log messages, and other literals.")
        appendLine("    Pattern matching is case-insensitive.")
        appendLine("    Parameters:")
        // Unlike the other pattern-based tasks, find-string-constant takes its pattern from its
        // own task definition rather than the shared PATTERN. Its status and default therefore
        // come from FIND_STRING_CONSTANT.
        append("      ").appendLine(paramDoc(TaskRegistry.FIND_STRING_CONSTANT.paramByName("pattern"), tool, "Regex to match against string constant values"))
        appendLine("    Usage: ${tool.usage("find-string-constant", p("pattern", "\"http://\""))}")
        appendLine("    Usage: ${tool.usage("find-string-constant", p("pattern", "\"SELECT.*FROM\""))}")
        appendLine("    Usage: ${tool.usage("find-string-constant", p("pattern", "\"password|secret|key\""))}")
        appendLine()

        // annotations
        appendLine("  ${t("annotations")}")
        appendLine("    Finds classes and methods annotated with names matching a regex pattern.")
        appendLine("    Scans class-level annotations by default. Use ${p("methods", "true")} to also search")
        appendLine("    method-level annotations.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.PATTERN, tool, "Regex to match against annotation simple names"))
        append("      ").appendLine(paramDoc(TaskRegistry.ANNOTATIONS.paramByName("methods"), tool, "Also search method-level annotations"))
        appendLine("    Usage: ${tool.usage("annotations", p("pattern", "RestController"))}")
        appendLine("    Usage: ${tool.usage("annotations", p("pattern", "\".*Mapping\""), p("methods", "true"))}")
        appendLine("    Usage: ${tool.usage("annotations", p("pattern", "Scheduled"), p("methods", "true"))}")
        appendLine()

        // complexity
        appendLine("  ${t("complexity")}")
        appendLine("    Shows fan-in/fan-out complexity for classes matching a regex pattern.")
        appendLine("    Fan-out: how many calls go from this class to other classes (outgoing coupling).")
        appendLine("    Fan-in: how many calls come into this class from other classes (incoming coupling).")
        // render is called inline on the classname definition. This yields only the parameter in
        // tool syntax, without the suffix and description that paramDoc adds.
        appendLine("    Without ${TaskRegistry.COMPLEXITY.paramByName("classname").render(tool)}, shows all project classes sorted by fan-out descending.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.COMPLEXITY.paramByName("classname"), tool, "Class name regex to analyze"))
        append("      ").appendLine(paramDoc(TaskRegistry.PROJECTONLY, tool, "Filter to project classes only"))
        append("      ").appendLine(paramDoc(TaskRegistry.COMPLEXITY.paramByName("detail"), tool, "Show individual call details"))
        append("      ").appendLine(paramDoc(TaskRegistry.COLLAPSE_LAMBDAS, tool, "Set false to show lambda classes separately"))
        append("      ").appendLine(paramDoc(TaskRegistry.TOP, tool, "Maximum results to return"))
        appendLine("    Usage: ${tool.usage("complexity")}")
        appendLine("    Usage: ${tool.usage("complexity", p("classname", "Service"))}")
        appendLine("    Usage: ${tool.usage("complexity", p("classname", "\".*Controller\""), p("projectonly", "false"))}")
        appendLine("    Usage: ${tool.usage("complexity", p("classname", "\"domain\\\\..*\""), p("detail", "true"))}")
        appendLine()

        // metrics
        appendLine("  ${t("metrics")}")
        appendLine("    Quick project health snapshot combining bytecode analysis and git history.")
        appendLine("    Shows: total classes, packages, average fan-in/fan-out, cycle count,")
        appendLine("    dead classes/methods, and top hotspots.")
        appendLine("    Parameters:")
        // metrics is the only bytecode task that also documents the git parameters AFTER and
        // NO_FOLLOW. These are the same shared definitions listed again in the git section below.
        append("      ").appendLine(paramDoc(TaskRegistry.AFTER, tool, "Only consider commits after this date"))
        append("      ").appendLine(paramDoc(TaskRegistry.TOP, tool, "Number of hotspots to show"))
        append("      ").appendLine(paramDoc(TaskRegistry.METRICS.paramByName("root-package"), tool, "Root package prefix for cycle detection"))
        append("      ").appendLine(paramDoc(TaskRegistry.NO_FOLLOW, tool, "Disable git rename tracking"))
        appendLine("    Usage: ${tool.usage("metrics")}")
        appendLine("    Usage: ${tool.usage("metrics", p("top", "10"), p("after", "2024-01-01"))}")
        appendLine("    Usage: ${tool.usage("metrics", p("root-package", "com.example"))}")
        appendLine()

        // agent-help
        appendLine("  ${t("agent-help")}")
        // Blocks with no parameters, such as agent-help and config-help, skip the Parameters
        // heading. That heading is written by hand only where paramDoc lines follow.
        appendLine("    Shows detailed instructions for AI coding agents on how to use code-navigator effectively.")
        appendLine("    Includes recommended workflows, task selection guidance, and tips for optimal results.")
        appendLine("    Usage: ${tool.usage("agent-help")}")
        appendLine()

        // config-help
        appendLine("  ${t("config-help")}")
        appendLine("    Lists all available configuration parameters with defaults")
        appendLine("    and which tasks they apply to.")
        appendLine("    Usage: ${tool.usage("config-help")}")
        appendLine()

        // --- Git analysis tasks ---
        appendLine("--- Git History Analysis Tasks ---")
        appendLine()
        appendLine("These tasks analyze git history and do NOT require compilation.")
        // A chain of append calls puts the rendered AFTER parameter and its default on one line,
        // e.g. "All share the parameter: <rendered after> (default: <value>)".
        // StringBuilder.append writes defaultValue through its string form, and a null would print
        // as the text null.
        append("All share the parameter: ")
            .append(TaskRegistry.AFTER.render(tool))
            .append(" (default: ")
            .append(TaskRegistry.AFTER.defaultValue)
            .appendLine(")")
        // The same chained-append pattern inserts the rendered NO_FOLLOW parameter mid-sentence.
        // appendLine on the last fragment ends the line.
        append("Git rename tracking is enabled by default (-M flag). Use ")
            .append(TaskRegistry.NO_FOLLOW.render(tool))
            .appendLine(" to disable it.")
        appendLine()

        // hotspots
        appendLine("  ${t("hotspots")}")
        appendLine("    Ranks files by change frequency. The most-changed files are where development")
        appendLine("    effort concentrates — priority refactoring targets if they also have structural problems.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.AFTER, tool, "Only consider commits after this date"))
        append("      ").appendLine(paramDoc(TaskRegistry.MIN_REVS, tool, "Minimum revisions to include"))
        append("      ").appendLine(paramDoc(TaskRegistry.TOP, tool, "Maximum results to return"))
        appendLine("    Usage: ${tool.usage("hotspots")}")
        // One hotspots example combines AFTER, MIN_REVS and TOP, with the date passed to p as a
        // plain string value.
        appendLine("    Usage: ${tool.usage("hotspots", p("after", "2024-01-01"), p("min-revs", "5"), p("top", "20"))}")
        appendLine()

        // coupling
        appendLine("  ${t("coupling")}")
        appendLine("    Finds files that change together in the same commits — implicit dependencies invisible")
        appendLine("    in call graphs. Complements structural ${t("package-deps")} with behavioral coupling data.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.AFTER, tool, "Only consider commits after this date"))
        // coupling's three thresholds are task-specific definitions on COUPLING. Only AFTER and
        // TOP are shared with the other git tasks.
        append("      ").appendLine(paramDoc(TaskRegistry.COUPLING.paramByName("min-shared-revs"), tool, "Minimum shared commits to report"))
        append("      ").appendLine(paramDoc(TaskRegistry.COUPLING.paramByName("min-coupling"), tool, "Minimum coupling degree %"))
        append("      ").appendLine(paramDoc(TaskRegistry.COUPLING.paramByName("max-changeset-size"), tool, "Skip commits touching more files"))
        append("      ").appendLine(paramDoc(TaskRegistry.TOP, tool, "Maximum results to return"))
        appendLine("    Usage: ${tool.usage("coupling")}")
        appendLine("    Usage: ${tool.usage("coupling", p("min-shared-revs", "10"), p("min-coupling", "50"))}")
        appendLine()

        // code-age
        appendLine("  ${t("code-age")}")
        appendLine("    Measures time since last modification per file. Stable old code is good;")
        appendLine("    frequently-changing old code with structural problems is a hotspot.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.AFTER, tool, "Only consider commits after this date"))
        append("      ").appendLine(paramDoc(TaskRegistry.TOP, tool, "Maximum results to return"))
        appendLine("    Usage: ${tool.usage("code-age")}")
        appendLine("    Usage: ${tool.usage("code-age", p("after", "2023-01-01"), p("top", "20"))}")
        appendLine()

        // authors
        appendLine("  ${t("authors")}")
        appendLine("    Number of distinct contributors per file. More developers on a module means")
        appendLine("    larger communication challenges. High author counts correlate with defects.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.AFTER, tool, "Only consider commits after this date"))
        append("      ").appendLine(paramDoc(TaskRegistry.MIN_REVS, tool, "Minimum revisions to include"))
        append("      ").appendLine(paramDoc(TaskRegistry.TOP, tool, "Maximum results to return"))
        appendLine("    Usage: ${tool.usage("authors")}")
        appendLine("    Usage: ${tool.usage("authors", p("min-revs", "3"), p("top", "20"))}")
        appendLine()

        // churn
        appendLine("  ${t("churn")}")
        appendLine("    Measures lines added/deleted per file. Pre-release churn is a good predictor")
        appendLine("    of post-release defects.")
        appendLine("    Parameters:")
        append("      ").appendLine(paramDoc(TaskRegistry.AFTER, tool, "Only consider commits after this date"))
        append("      ").appendLine(paramDoc(TaskRegistry.TOP, tool, "Maximum results to return"))
        appendLine("    Usage: ${tool.usage("churn")}")
        appendLine("    Usage: ${tool.usage("churn", p("after", "2024-06-01"), p("top", "30"))}")
        appendLine()

        // This closing line follows the last blank separator and has no blank line after it. The
        // returned string therefore ends with this line's line break.
        appendLine("If you are an AI coding agent, run ${tool.usage("agent-help")} for optimized guidance.")
    }

    /**
     * Formats one parameter line: the rendered parameter, two spaces, a status suffix, one space,
     * then the caller's description. It accepts a ParamDef of any value type because it only reads
     * render, defaultValue and flag. Callers supply the leading indent themselves.
     */
    private fun paramDoc(param: ParamDef<*>, tool: BuildTool, description: String): String {
        val paramStr = param.render(tool)
        // The when branches are checked in order. A parameter with a default always shows that
        // default even if it is also a flag. "(optional)" appears only for flags with no default,
        // and everything else is labelled required.
        val suffix = when {
            // defaultValue is interpolated through its string form. For a definition with default
            // 3 and the description "Maximum depth of caller tree", the line reads "<rendered>
            // (optional, default: 3) Maximum depth of caller tree".
            param.defaultValue != null -> "(optional, default: ${param.defaultValue})"
            param.flag -> "(optional)"
            else -> "(required)"
        }
        // The two spaces after the rendered parameter are fixed text with no padding. Lines whose
        // rendered names differ in length are therefore not aligned with one another.
        return "$paramStr  $suffix $description"
    }

}
