/*
 * Reads every class file under the two folders with ASM into ClassInfo records, which hold type
 * references, (owner, method) calls and annotations. references then turns those records into two
 * sets of keys, one referenced from main code and one from test code. find walks the main classes
 * and emits a class row when the class key is missing from the main set. Otherwise it emits one
 * row per method missing from that set, then applies the caller's options and sorts. Calls are
 * widened over the project's own type hierarchy, and lambda and continuation classes refer on
 * behalf of their enclosing class.
 */
package no.f12.codenavigator.navigation

import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.FieldVisitor
import org.objectweb.asm.Handle
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.Type
import java.io.File

/**
 * Finds potential dead code in compiled classes: main classes that no other class refers to, and
 * methods of the others that no other class calls. Test classes are scanned only as referrers, so
 * what they alone use is reported as TEST_ONLY rather than kept.
 */
object DeadCodeFinder {

    /**
     * Runtime-visible annotation that Kotlin places on the classes it compiles. It is ignored when
     * judging confidence, so a Kotlin class does not get LOW for it alone.
     */
    private const val KOTLIN_METADATA = "Lkotlin/Metadata;"
    /**
     * Data class componentN accessors, skipped as methods.
     */
    private val COMPONENT_N = Regex("component\\d+")
    /**
     * Method names skipped in every class, whichever class declares them.
     */
    private val DATA_AND_OBJECT_MEMBERS = setOf("copy", "equals", "hashCode", "toString")
    /**
     * Skipped only in classes with the enum flag.
     */
    private val ENUM_MEMBERS = setOf("values", "valueOf", "getEntries")
    /**
     * A class extending one of these is dropped by isNoise, and referrer credits its references to
     * the enclosing class.
     */
    private val LAMBDA_AND_CONTINUATION_BASES = setOf(
        "kotlin/jvm/internal/Lambda",
        "kotlin/coroutines/jvm/internal/ContinuationImpl",
        "kotlin/coroutines/jvm/internal/RestrictedContinuationImpl",
        "kotlin/coroutines/jvm/internal/SuspendLambda",
        "kotlin/coroutines/jvm/internal/RestrictedSuspendLambda",
    )

    /**
     * desc is a JVM descriptor such as Lkotlin/Metadata;. visible means the annotation is retained
     * at runtime.
     */
    private class Annotation(val desc: String, val visible: Boolean)

    private class MethodInfo(val name: String, val access: Int) {
        val annotations = mutableListOf<Annotation>()
    }

    /**
     * name, superName and interfaces are internal names with slashes, such as a/b/C.
     */
    private class ClassInfo(val name: String, val access: Int, val superName: String?, val interfaces: List<String>) {
        var sourceFile = "-"
        /**
         * Set from the outer-class attribute. referrer follows it for noise classes.
         */
        var enclosingClass: String? = null
        val annotations = mutableListOf<Annotation>()
        val methods = mutableListOf<MethodInfo>()
        /**
         * Internal names of every type this class mentions in its header, members, annotations or
         * bytecode, its own name possibly included. Self-references are dropped in references.
         */
        val typeRefs = mutableSetOf<String>()
        /**
         * Calls are recorded without descriptors, so all overloads of a name share one key.
         */
        val calls = mutableSetOf<Pair<String, String>>()

        // Arrays refer to their element type; primitives refer to nothing.
        fun refer(type: Type) {
            val element = if (type.sort == Type.ARRAY) type.elementType else type
            if (element.sort == Type.OBJECT) typeRefs += element.internalName
        }
    }

    /** The keys ("Class" or "Class#method") that other classes refer to, split by where the referrer lives. */
    private class References {
        /**
         * For example, a/b/C, or a/b/C#run for a method.
         */
        val fromMain = mutableSetOf<String>()
        val fromTest = mutableSetOf<String>()
    }

    /**
     * Rows are built first and filtered afterwards. excludeAnnotated is checked against each row's
     * own annotations, followed in turn by classesOnly, prodOnly, filter and exclude. Sorting is
     * by class name, then member name.
     */
    fun find(
        mainDir: File,
        testDir: File,
        filter: Regex? = null,
        exclude: Regex? = null,
        classesOnly: Boolean = false,
        excludeAnnotated: Set<String> = emptySet(),
        prodOnly: Boolean = false,
    ): List<DeadCode> {
        // A folder with no class files gives an empty list.
        val main = scan(mainDir)
        val test = scan(testDir)
        val refs = references(main, test)

        // Methods are examined only for a class that is itself referenced. Each row is paired with
        // its own item's annotations for the excludeAnnotated check.
        val found = main.filterNot(::isNoise).flatMap { c ->
            val classRow = deadOrNull(refs, c, null, c.annotations)
            if (classRow != null) listOf(classRow to c.annotations)
            else c.methods.filterNot { isNoise(c, it) }.mapNotNull { m ->
                deadOrNull(refs, c, m.name, m.annotations)?.let { it to m.annotations }
            }
        }
        // distinct matters because overloads with the same name produce equal DeadCode rows, so
        // two unused foo methods appear only once.
        return found
            .filterNot { (_, annotations) -> annotations.any { simpleName(it.desc) in excludeAnnotated } }
            .map { it.first }
            .distinct()
            .filter { !classesOnly || it.kind == DeadCodeKind.CLASS }
            .filter { !prodOnly || it.reason != DeadCodeReason.TEST_ONLY }
            .filter { filter == null || matches(filter, it) }
            .filterNot { exclude != null && matches(exclude, it) }
            .sortedWith(compareBy({ it.className }, { it.memberName }))
    }

    /**
     * Main and test classes together make up the hierarchy and the noise lookups, but their
     * references go into separate sets.
     */
    private fun references(main: List<ClassInfo>, test: List<ClassInfo>): References {
        val all = main + test
        val byName = all.associateBy { it.name }
        val subtypes = all.flatMap { c -> (listOfNotNull(c.superName) + c.interfaces).map { it to c.name } }
            .groupBy({ it.first }, { it.second })
        // Breadth-first walk from start that returns every name reached, start included. Names
        // outside the scan, such as java/lang/Object, are kept but not expanded, and seen stops
        // cycles.
        fun closure(start: String, next: (ClassInfo) -> List<String>): Set<String> {
            val seen = mutableSetOf(start)
            val queue = ArrayDeque(listOf(start))
            while (queue.isNotEmpty()) byName[queue.removeFirst()]?.let(next)?.forEach { if (seen.add(it)) queue += it }
            return seen
        }
        // A call naming a type may dispatch to any of its supertypes or subtypes that the project holds.
        val related = HashMap<String, List<ClassInfo>>()
        // Cached per owner: the owner's ancestors and descendants, limited to scanned classes.
        // Siblings are left out, so when A has subtypes B and C, a call on B relates to A and B
        // but not C.
        fun relatedTo(owner: String) = related.getOrPut(owner) {
            (closure(owner) { c -> listOfNotNull(c.superName) + c.interfaces } + closure(owner) { subtypes[it.name].orEmpty() })
                .mapNotNull(byName::get)
        }

        // A lambda or continuation class is compiled from code of its enclosing class, so it
        // refers on that class's behalf.
        fun referrer(c: ClassInfo): String =
            c.enclosingClass?.takeIf { isNoise(c) }?.let { byName[it]?.let(::referrer) ?: it } ?: c.name

        val refs = References()
        // Test classes fill fromTest, so an item reached only from tests is reported as TEST_ONLY
        // rather than kept.
        for ((classes, into) in listOf(main to refs.fromMain, test to refs.fromTest)) for (c in classes) {
            val self = referrer(c)
            // A reference to oneself does not count, so a class used only by its own code, or by
            // its lambdas, is still reported.
            c.typeRefs.filter { it != self }.forEach { into += it }
            for ((owner, called) in c.calls) {
                // Kotlin compiles a call that leaves out default arguments as a call to name$default.
                val name = called.removeSuffix("\$default")
                // The call credits every related class that declares a method of that name, so an
                // interface call keeps the implementations alive. The caller's own class is
                // skipped, so a method called only within its class is still reported.
                relatedTo(owner).filter { it.name != self && it.methods.any { m -> m.name == name } }
                    .forEach { into += "${it.name}#$name" }
            }
        }
        return refs
    }

    /**
     * Returns null when main code references the key, such as a/b/Util#hook. Otherwise it returns
     * a row whose reason depends on test references.
     */
    private fun deadOrNull(refs: References, c: ClassInfo, member: String?, annotations: List<Annotation>): DeadCode? {
        val key = if (member == null) c.name else "${c.name}#$member"
        if (key in refs.fromMain) return null
        val reason = if (key in refs.fromTest) DeadCodeReason.TEST_ONLY else DeadCodeReason.NO_REFERENCES
        // An annotation that survives to runtime suggests a framework reaches the item by reflection.
        val confidence = when {
            // A runtime annotation outranks test-only use, so a test-only item with one is LOW.
            // Annotations not retained at runtime do not count.
            annotations.any { it.visible && it.desc != KOTLIN_METADATA } -> DeadCodeConfidence.LOW
            reason == DeadCodeReason.TEST_ONLY -> DeadCodeConfidence.MEDIUM
            else -> DeadCodeConfidence.HIGH
        }
        val kind = if (member == null) DeadCodeKind.CLASS else DeadCodeKind.METHOD
        // The dotted name is used for output and for filter matching. For example, a/b/C$D becomes
        // a.b.C$D.
        return DeadCode(c.name.replace('/', '.'), member, kind, c.sourceFile, confidence, reason)
    }

    /**
     * The whole class is skipped, its methods included. Companions are recognised only by the
     * $Companion name suffix.
     */
    private fun isNoise(c: ClassInfo) =
        c.access and (Opcodes.ACC_SYNTHETIC or Opcodes.ACC_MODULE) != 0 ||
            c.name.endsWith("\$Companion") || c.superName in LAMBDA_AND_CONTINUATION_BASES

    // Private methods are left out too: only their own class can call them.
    private fun isNoise(c: ClassInfo, m: MethodInfo) =
        m.name == "<init>" || m.name == "<clinit>" ||
            m.access and (Opcodes.ACC_SYNTHETIC or Opcodes.ACC_BRIDGE or Opcodes.ACC_PRIVATE) != 0 ||
            m.name in DATA_AND_OBJECT_MEMBERS || COMPONENT_N.matches(m.name) ||
            (c.access and Opcodes.ACC_ENUM != 0 && m.name in ENUM_MEMBERS)

    /**
     * Matching is a search, not a full match, so Util matches both a.b.Util and a.b.UtilTest. A
     * class row has no member, so only its class name is tried.
     */
    private fun matches(regex: Regex, d: DeadCode) =
        regex.containsMatchIn(d.className) || d.memberName?.let(regex::containsMatchIn) == true

    /**
     * Lcom/x/Outer$Marker; gives Marker, the text after the last dot and then after the last $.
     */
    private fun simpleName(desc: String) = Type.getType(desc).className.substringAfterLast('.').substringAfterLast('$')

    /**
     * Reads class files at any depth below dir.
     */
    private fun scan(dir: File): List<ClassInfo> =
        dir.walk().filter { it.isFile && it.extension == "class" }.map { read(it.readBytes()) }.toList()

    /**
     * ASM calls visit before any other callback, which is why info can be lateinit and filled by
     * the rest. SKIP_FRAMES omits stack map frames, which nothing here reads.
     */
    private fun read(bytes: ByteArray): ClassInfo {
        lateinit var info: ClassInfo
        ClassReader(bytes).accept(object : ClassVisitor(Opcodes.ASM9) {
            override fun visit(version: Int, access: Int, name: String, signature: String?, superName: String?, interfaces: Array<String>?) {
                info = ClassInfo(name, access, superName, interfaces.orEmpty().toList())
                // Extending a class or implementing an interface keeps that type alive.
                info.typeRefs += info.interfaces + listOfNotNull(superName)
            }

            override fun visitSource(source: String?, debug: String?) {
                if (source != null) info.sourceFile = source
            }

            override fun visitOuterClass(owner: String, name: String?, descriptor: String?) {
                info.enclosingClass = owner
            }

            // Returning null skips the annotation's values, so only its type is recorded.
            override fun visitAnnotation(descriptor: String, visible: Boolean) = null.also {
                info.annotations += Annotation(descriptor, visible)
                info.refer(Type.getType(descriptor))
            }

            // A field's type and its annotations count as references, but fields themselves are
            // never reported.
            override fun visitField(access: Int, name: String, descriptor: String, signature: String?, value: Any?): FieldVisitor {
                info.refer(Type.getType(descriptor))
                return object : FieldVisitor(Opcodes.ASM9) {
                    override fun visitAnnotation(descriptor: String, visible: Boolean) = null.also { info.refer(Type.getType(descriptor)) }
                }
            }

            // Every method is recorded, generated and private ones included, and find drops the
            // noise later. Parameter and return types count as references of the class.
            override fun visitMethod(access: Int, name: String, descriptor: String, signature: String?, exceptions: Array<String>?): MethodVisitor {
                val method = MethodInfo(name, access).also { info.methods += it }
                Type.getArgumentTypes(descriptor).forEach(info::refer)
                info.refer(Type.getReturnType(descriptor))
                return MethodScanner(info, method)
            }
        }, ClassReader.SKIP_FRAMES)
        return info
    }

    /**
     * Writes the references and calls found in one method into the class's shared ClassInfo, and
     * the method's annotations into its MethodInfo.
     */
    private class MethodScanner(val info: ClassInfo, val method: MethodInfo) : MethodVisitor(Opcodes.ASM9) {
        override fun visitAnnotation(descriptor: String, visible: Boolean) = null.also {
            method.annotations += Annotation(descriptor, visible)
            info.refer(Type.getType(descriptor))
        }

        override fun visitParameterAnnotation(parameter: Int, descriptor: String, visible: Boolean) =
            null.also { info.refer(Type.getType(descriptor)) }

        // new, anewarray, checkcast and instanceof
        override fun visitTypeInsn(opcode: Int, type: String) = info.refer(Type.getObjectType(type))

        /**
         * Only the owner is referred to here, not the field's type.
         */
        override fun visitFieldInsn(opcode: Int, owner: String, name: String, descriptor: String) =
            info.refer(Type.getObjectType(owner))

        /**
         * For example, a call to java/util/List.size adds java/util/List to typeRefs and
         * (java/util/List, size) to calls.
         */
        override fun visitMethodInsn(opcode: Int, owner: String, name: String, descriptor: String, isInterface: Boolean) {
            info.refer(Type.getObjectType(owner))
            info.calls += owner to name
        }

        // A class literal is loaded as a Type constant.
        override fun visitLdcInsn(value: Any?) {
            // Class literals count as references, while method-type constants do not.
            if (value is Type && value.sort != Type.METHOD) info.refer(value)
        }

        /**
         * refer reduces the array descriptor to its element type.
         */
        override fun visitMultiANewArrayInsn(descriptor: String, numDimensions: Int) = info.refer(Type.getType(descriptor))

        // Lambdas and method references reach their target method through a handle.
        override fun visitInvokeDynamicInsn(name: String, descriptor: String, bootstrap: Handle, vararg args: Any?) {
            // Each handle argument is handled as a direct call, so a method used only by reference
            // stays alive. The handle tag is passed as the opcode, which visitMethodInsn ignores.
            args.filterIsInstance<Handle>().forEach { visitMethodInsn(it.tag, it.owner, it.name, it.desc, it.isInterface) }
        }
    }
}
