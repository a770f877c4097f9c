package no.f12.codenavigator

/**
 * The command syntax of one build tool. HelpText renders every task name, parameter and usage
 * example through it, so the same page can be shown for either tool.
 */
enum class BuildTool(private val command: String, private val propertyPrefix: String) {
    // Gradle already has a task named help, so every task gets a "cn" prefix in camel case:
    // find-class becomes cnFindClass.
    GRADLE("./gradlew", "-P") {
        override fun taskName(goal: String) =
            "cn" + goal.split('-').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
    },

    // A Maven goal is named by the plugin's goal prefix, and its parameters are user properties.
    MAVEN("mvn", "-D") {
        override fun taskName(goal: String) = "code-navigator:$goal"
    };

    abstract fun taskName(goal: String): String

    fun param(name: String, value: String) = "$propertyPrefix$name=$value"

    fun paramFlag(name: String) = "$propertyPrefix$name"

    fun usage(goal: String, vararg params: String) = listOf(command, taskName(goal), *params).joinToString(" ")
}
