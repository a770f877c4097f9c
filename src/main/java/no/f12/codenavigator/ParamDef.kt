package no.f12.codenavigator

/**
 * One task parameter as the help page documents it. [flag] marks a parameter that the task runs
 * without, so that one with no [defaultValue] reads "(optional)" rather than "(required)".
 */
class ParamDef<T : Any>(val name: String, val defaultValue: T? = null, val flag: Boolean = false) {

    // A switch that is off by default is turned on by naming it alone, so it is shown without a value.
    fun render(tool: BuildTool): String =
        if (defaultValue == false) tool.paramFlag(name) else tool.param(name, "<value>")
}
