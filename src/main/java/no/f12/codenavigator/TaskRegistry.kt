package no.f12.codenavigator

import java.time.LocalDate

/** The parameters of one task, looked up by the name a user types. */
class TaskDef(private vararg val params: ParamDef<*>) {
    fun paramByName(name: String): ParamDef<*> = params.first { it.name == name }
}

/**
 * The parameter definitions that the help page documents. Parameters that several tasks share
 * are constants here, so their status and default read the same in every block; the others
 * belong to their task's definition.
 */
object TaskRegistry {
    val PATTERN = ParamDef<String>("pattern")
    val METHOD = ParamDef<String>("method")
    val MAXDEPTH = ParamDef("maxdepth", 3)
    val PROJECTONLY = ParamDef("projectonly", true)
    val FILTER_SYNTHETIC = ParamDef("filter-synthetic", true)
    val COLLAPSE_LAMBDAS = ParamDef("collapse-lambdas", true)
    val TOP = ParamDef("top", 50)

    // Git history tasks look back one year unless told otherwise.
    val AFTER = ParamDef("after", LocalDate.now().minusYears(1))
    val NO_FOLLOW = ParamDef("no-follow", false)
    val MIN_REVS = ParamDef("min-revs", 1)

    val FIND_INTERFACES = TaskDef(ParamDef("includetest", false))
    val PACKAGE_DEPS = TaskDef(ParamDef<String>("package", flag = true), ParamDef("reverse", false))
    val FIND_USAGES = TaskDef(
        ParamDef<String>("ownerClass", flag = true),
        ParamDef<String>("method", flag = true),
        ParamDef<String>("field", flag = true),
        ParamDef<String>("type", flag = true),
        ParamDef<String>("outside-package", flag = true),
    )
    val DSM = TaskDef(
        ParamDef<String>("root-package", flag = true),
        ParamDef("dsm-depth", 2),
        ParamDef<String>("dsm-html", flag = true),
        ParamDef("cycles", false),
        ParamDef<String>("cycle", flag = true),
    )
    val CYCLE_DETECTION = TaskDef(ParamDef<String>("root-package", flag = true), ParamDef("dsm-depth", 2))
    val DEAD = TaskDef(
        ParamDef<String>("filter", flag = true),
        ParamDef<String>("exclude", flag = true),
        ParamDef("classes-only", false),
        ParamDef<String>("exclude-annotated", flag = true),
        ParamDef("prod-only", false),
        ParamDef<String>("framework", flag = true),
    )
    val FIND_STRING_CONSTANT = TaskDef(ParamDef<String>("pattern"))
    val ANNOTATIONS = TaskDef(ParamDef("methods", false))
    val COMPLEXITY = TaskDef(ParamDef<String>("classname", flag = true), ParamDef("detail", false))
    val METRICS = TaskDef(ParamDef<String>("root-package", flag = true))
    val COUPLING = TaskDef(ParamDef("min-shared-revs", 5), ParamDef("min-coupling", 30), ParamDef("max-changeset-size", 30))
}
