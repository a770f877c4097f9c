/*
 * Maps framework names, ignoring case, to sets of simple annotation names. Unknown names yield an
 * empty set, and several frameworks merge into one set.
 */
package no.f12.codenavigator.navigation

object FrameworkPresets {

    private val SPRING = setOf(
        "Controller", "RestController",
        "Service", "Component", "Repository", "Configuration",
        "Bean", "Scheduled", "EventListener",
        "PostConstruct", "PreDestroy",
        "ExceptionHandler", "ControllerAdvice",
        "Endpoint",
        "SpringBootApplication", "EnableAutoConfiguration",
        "ComponentScan",
    )

    private val JPA = setOf(
        "Entity", "MappedSuperclass", "Embeddable",
        "Converter", "EntityListeners",
    )

    private val JACKSON = setOf(
        "JsonCreator", "JsonProperty", "JsonDeserialize", "JsonSerialize",
    )

    /**
     * The spring preset already contains every JPA name, so asking for spring and jpa together
     * adds nothing beyond spring.
     */
    private val PRESETS = mapOf(
        "spring" to SPRING + JPA,
        "jpa" to JPA,
        "jackson" to JACKSON,
    )

    fun resolve(framework: String): Set<String> {
        // Lowercasing lets "Spring" match, and an unrecognised name returns an empty set rather
        // than failing.
        return PRESETS[framework.lowercase()] ?: emptySet()
    }

    fun resolveAll(frameworks: List<String>): Set<String> {
        // Names shared by several presets appear once in the result.
        return frameworks.flatMap { resolve(it) }.toSet()
    }

    fun availablePresets(): Set<String> = PRESETS.keys
}
