package no.f12.codenavigator

import org.apache.maven.plugin.AbstractMojo
import org.apache.maven.plugins.annotations.Mojo

/** The `help` goal: prints the help page in Maven's syntax. It reads no project, so it runs in any folder. */
@Mojo(name = "help", requiresProject = false, threadSafe = true)
class HelpMojo : AbstractMojo() {
    override fun execute() {
        print(HelpText.generate(BuildTool.MAVEN))
    }
}
