// Does for Maven what the Android Gradle plugin does for a unit-test build:
// unpacks the AARs onto the class path, links src/main/res with the AARs' res through Debian's aapt,
// writes the R classes and the file that points Robolectric at the linked resources.
import java.util.zip.ZipFile
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

def props = new Properties(); props.putAll(project.properties); props.putAll(session.userProperties)
def base = project.basedir
def build = new File(project.build.directory)
def aarRoot = new File(build, 'aar')
def aaptDir = new File(build, 'aapt')
def genDir = new File(build, 'generated-sources/aapt')
def classesDir = new File(project.build.outputDirectory)
def testClassesDir = new File(project.build.testOutputDirectory)
def fw = props['android.frameworkRes']
def pkg = props['android.package']
[aaptDir, genDir, classesDir, testClassesDir].each { it.mkdirs() }

def run = { List cmd ->
    def p = cmd.execute()
    def out = new StringBuffer(), err = new StringBuffer()
    p.consumeProcessOutput(out, err)
    if (p.waitFor() != 0) throw new RuntimeException("${cmd.join(' ')}\n$out\n$err")
    out.toString()
}

// Framework resources that the linked framework knows; others are renamed or dropped below.
def fwApi = (run(['aapt', 'dump', 'badging', fw]) =~ /sdkVersion:'(\d+)'/)[0][1] as int
def fwRes = [] as Set
run(['aapt', 'dump', 'resources', fw]).eachLine { l ->
    def m = l =~ /spec resource 0x\w+ android:(\w+)\/(\S+?):/
    if (m) fwRes << "${m[0][1]}/${m[0][2]}"
}
def known = { String type, String name -> fwRes.contains("$type/$name") }

// Jetifier for AARs built against the old support library.
def jetify = [
    'android/support/annotation/': 'androidx/annotation/',
    'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
    'android/support/v4/app/': 'androidx/core/app/',
    'android/support/v4/content/': 'androidx/core/content/',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/': 'androidx/core/view/',
    'android/support/v4/widget/': 'androidx/core/widget/',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/design/widget/': 'com/google/android/material/appbar/',
].sort { -it.key.length() }
def remapper = new Remapper() {
    String map(String n) {
        def e = jetify.find { n.startsWith(it.key) }
        e ? e.value + n.substring(e.key.length()) : n
    }
}
def patchClass = { byte[] b ->
    if (!new String(b, 'ISO-8859-1').contains('android/support/')) return b
    def cw = new ClassWriter(0)
    new ClassReader(b).accept(new ClassRemapper(cw, remapper), 0)
    cw.toByteArray()
}

// ARouter's Gradle plugin makes LogisticsCenter.loadRouterMap register the route tables that arouter-compiler
// writes for each module; without it ARouter scans dex files, which a JVM has none of.
def routeModules = ['arouterapi'] + props['arouter.modules'].split(',').toList()
def registerRoutes = { byte[] b ->
    def cw = new ClassWriter(0)
    new ClassReader(b).accept(new ClassVisitor(Opcodes.ASM9, cw) {
        MethodVisitor visitMethod(int acc, String name, String desc, String sig, String[] ex) {
            def mv = super.visitMethod(acc, name, desc, sig, ex)
            if (name != 'loadRouterMap') return mv
            return new MethodVisitor(Opcodes.ASM9, mv) {
                void visitInsn(int op) {
                    if (op == Opcodes.RETURN) {
                        for (String m : routeModules) for (String k : ['Root', 'Providers', 'Interceptors']) {
                            mv.visitLdcInsn('com.alibaba.android.arouter.routes.ARouter$$' + k + '$$' + m)
                            mv.visitMethodInsn(Opcodes.INVOKESTATIC, 'com/alibaba/android/arouter/core/LogisticsCenter', 'register', '(Ljava/lang/String;)V', false)
                        }
                    }
                    mv.visitInsn(op)
                }
            }
        }
    }, 0)
    cw.toByteArray()
}

// arouter-compiler looks for the support library's Fragment; Jetifier points it at AndroidX's, as done here.
def jetifyProcessor = new Remapper() {
    Object mapValue(Object v) { v == 'android.support.v4.app.Fragment' ? 'androidx.fragment.app.Fragment' : super.mapValue(v) }
}
def compiler = project.artifacts.find { it.artifactId == 'arouter-compiler' }
def processorJar = new File(aaptDir, 'arouter-compiler.jar')
new java.util.zip.ZipOutputStream(new FileOutputStream(processorJar)).withCloseable { out ->
    new ZipFile(compiler.file).withCloseable { z ->
        z.entries().each { e ->
            byte[] b = z.getInputStream(e).bytes
            if (e.name.endsWith('.class')) {
                def cw = new ClassWriter(0)
                new ClassReader(b).accept(new ClassRemapper(cw, jetifyProcessor), 0)
                b = cw.toByteArray()
            }
            out.putNextEntry(new java.util.zip.ZipEntry(e.name)); out.write(b); out.closeEntry()
        }
    }
}
project.properties['arouter.processorpath'] = ([processorJar] + project.artifacts.findAll {
    it.artifactId != 'arouter-compiler' && it.groupId in ['com.alibaba', 'com.squareup', 'org.apache.commons']
}.collect { it.file }).join(File.pathSeparator)

// Patches an AAR's res copy so that aapt v1 against an older framework accepts it.
def renamedAttrs = [] as Set
def patchRes = { File res ->
    res.eachDir { d ->
        def v = d.name =~ /-v(\d+)/
        if (v && (v[0][1] as int) > fwApi) d.deleteDir()
    }
    def ids = [] as Set
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.getText('UTF-8'), o = t
        t = t.replaceAll(/<attr\s+(?:format="[^"]*"\s+)?name="android:(\w+)"(\s+format="[^"]*")?\s*\/>/) { all, n, fmt ->
            if (known('attr', n)) return "<attr name=\"android:$n\"/>"
            renamedAttrs << n
            "<attr name=\"android_$n\"/>"
        }
        t = t.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*?(\/>|>.*?<\/item>)/) { all, n, rest -> known('attr', n) ? all : '' }
        t = t.replaceAll(/(?s)<item\s+name="[^"]*"[^>]*>\s*\?android:(?:attr\/)?(\w+)\s*<\/item>/) { all, n -> known('attr', n) ? all : '' }
        t = t.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> (n == 'name' || known('attr', n)) ? all : '' }
        t = t.replaceAll(/\s+[\w:]+="\?android:(?:attr\/)?(\w+)"/) { all, n -> known('attr', n) ? all : '' }
        t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/<dimen\s+name="([^"]+)">([\d.]+%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
        (t =~ /@\+id\/(\w+)/).each { ids << it[1] }
        if (t != o) f.setText(t, 'UTF-8')
    }
    if (ids) {
        new File(res, 'values').mkdirs()
        new File(res, 'values/aapt1_ids.xml').setText('<resources>' + ids.collect { "<item type=\"id\" name=\"$it\"/>" }.join('') + '</resources>', 'UTF-8')
    }
}

// 1. AARs: unpack (cached), patch res, put classes on the class path.
def recipe = '3'
def aars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}")
    def stamp = new File(dir, '.stamp')
    def key = "${a.file}|${a.file.length()}|${a.file.lastModified()}|$fw|$recipe"
    if (!stamp.exists() || stamp.text != key) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().each { e ->
                if (e.directory) return
                def out = new File(dir, e.name); out.parentFile.mkdirs()
                out.bytes = z.getInputStream(e).bytes
            }
        }
        if (new File(dir, 'res').exists()) patchRes(new File(dir, 'res'))
        new File(dir, 'renamed-attrs.txt').text = renamedAttrs.join('\n')
        stamp.text = key
    } else {
        def r = new File(dir, 'renamed-attrs.txt'); if (r.exists()) renamedAttrs.addAll(r.readLines().findAll { it })
    }
    def jetified = !a.groupId.startsWith('androidx') && !a.groupId.startsWith('com.google')
    def target = a.scope == 'test' ? testClassesDir : classesDir
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.each { j ->
        new ZipFile(j).withCloseable { z ->
            z.entries().each { e ->
                if (e.directory || e.name == 'META-INF/MANIFEST.MF' || e.name.endsWith('module-info.class')) return
                if (new File(base, 'stubs/java/' + e.name.replaceAll(/(\$.*)?\.class$/, '.java')).exists()) return // a stand-in replaces it
                def out = new File(target, e.name); out.parentFile.mkdirs()
                byte[] b = z.getInputStream(e).bytes
                if (e.name.startsWith('META-INF/services/') && out.exists()) { out.append('\n'); out.append(b); return }
                if (jetified && e.name.endsWith('.class')) b = patchClass(b)
                if (e.name == 'com/alibaba/android/arouter/core/LogisticsCenter.class') b = registerRoutes(b)
                out.bytes = b
            }
        }
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    def apkg = manifest.exists() ? (manifest.text =~ /package="([^"]+)"/).with { it ? it[0][1] : null } : null
    aars << [dir: dir, pkg: apkg, scope: a.scope]
}

// 2. aapt: link the app's res with every AAR's res.
def compat = new File(aaptDir, 'compat-res/values'); compat.mkdirs()
new File(compat, 'attrs.xml').setText('<resources>' + renamedAttrs.collect {
    "<attr name=\"android_$it\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
}.join('') + '</resources>', 'UTF-8')
def manifest = new File(aaptDir, 'AndroidManifest.xml')
manifest.setText(new File(base, 'src/main/AndroidManifest.xml').getText('UTF-8').replace('${applicationId}', pkg), 'UTF-8')
def mainAars = aars.findAll { it.scope != 'test' } + aars.findAll { it.scope == 'test' }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', manifest.path, '-I', fw,
           '-J', genDir.path, '-F', new File(aaptDir, 'resources.ap_').path, '--output-text-symbols', aaptDir.path]
(props['android.resDirs'] ?: 'src/main/res').split(',').collect { new File(it.trim()).absolute ? new File(it.trim()) : new File(base, it.trim()) }.findAll { it.exists() }.each { cmd += ['-S', it.path] }
mainAars.each { if (new File(it.dir, 'res').exists()) cmd += ['-S', new File(it.dir, 'res').path] }
cmd += ['-S', compat.parentFile.path]
([new File(base, 'src/main/assets')] + mainAars.collect { new File(it.dir, 'assets') }).findAll { it.exists() }.each { cmd += ['-A', it.path] }
cmd += ['--extra-packages', props['android.extraPackages']]
new File(aaptDir, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
run(cmd)

// 3. R classes of the AARs, from their R.txt with the linked values.
def linked = [:]
def rtxt = ~/^(int(?:\[\])?) (\w+) (\w+) (.*)$/
new File(aaptDir, 'R.txt').eachLine { l -> def m = l =~ rtxt; if (m) linked["${m[0][2]} ${m[0][3]}"] = m[0] }
def skip = [pkg] + props['android.extraPackages'].split(':').toList()
aars.findAll { it.pkg && !(it.pkg in skip) }.groupBy { it.pkg }.each { apkg, list ->
    def byType = new TreeMap()
    list.each { a ->
        def f = new File(a.dir, 'R.txt')
        if (!f.exists()) return
        f.eachLine { l ->
            def m = l =~ rtxt
            if (!m) return
            def v = linked["${m[0][2]} ${m[0][3]}"]
            if (v) byType.computeIfAbsent(m[0][2]) { new TreeMap() }[m[0][3]] = "public static ${v[1]} ${v[3]} = ${v[4]};"
        }
    }
    if (!byType) return
    def out = new File(genDir, apkg.replace('.', '/') + '/R.java'); out.parentFile.mkdirs()
    out.text = "package $apkg;\npublic final class R {\n" + byType.collect { t, fields ->
        "  public static final class $t {\n" + fields.values().collect { "    $it" }.join('\n') + "\n  }"
    }.join('\n') + "\n}\n"
}
project.addCompileSourceRoot(genDir.path)

// 4. Robolectric reads the linked resources through this file (as written by AGP).
def cfg = new File(testClassesDir, 'com/android/tools/test_config.properties'); cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.path}
android_resource_apk=${new File(aaptDir, 'resources.ap_').path}
android_custom_package=$pkg
"""
