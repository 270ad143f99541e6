// Maven leaves AARs off every class path: this puts each AAR's classes.jar in its place, then links the
// app's res/ and every AAR's res/ in one aapt run (app.bravara.R and the libraries' R classes, same ids),
// and tells Robolectric where the manifest and the resource table are.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def aars = new File(target, "aars")
def overlays = []
def packages = []

project.artifacts.findAll { it.type == "aar" }.sort { it.id }.each { a ->
  def out = new File(aars, "${a.groupId}-${a.artifactId}")
  def jar = new File(out, "classes.jar")
  if (!jar.exists()) {
    new ZipFile(a.file).withCloseable { zip ->
      zip.entries().findAll { !it.directory && (it.name == "classes.jar" || it.name == "AndroidManifest.xml" || it.name.startsWith("res/")) }.each { e ->
        def f = new File(out, e.name)
        f.parentFile.mkdirs()
        f.bytes = zip.getInputStream(e).bytes
      }
    }
    // Debian's aapt reads neither <id name="x"/> nor attributes newer than its framework.
    if (new File(out, "res").directory) new File(out, "res").eachFileRecurse { f ->
      if (f.name.endsWith(".xml") && f.parentFile.name.startsWith("values")) {
        def text = f.getText("UTF-8")
        def mended = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
          .readLines().findAll { !it.contains('name="android:lStar"') }.join("\n")
        if (mended != text) f.setText(mended, "UTF-8")
      }
    }
  }
  def handler = new DefaultArtifactHandler("aar")
  handler.addedToClasspath = true
  handler.extension = "jar"
  a.artifactHandler = handler
  a.file = jar
  if (a.scope == "runtime") a.scope = "compile"
  def res = new File(out, "res")
  if (res.directory && res.list().length > 0) {
    overlays << res
    packages << (new File(out, "AndroidManifest.xml").text =~ /package="([^"]+)"/)[0][1]
  }
}

def gen = new File(target, "generated-sources/r")
gen.mkdirs()
def table = new File(target, "resources.ap_")
def manifest = new File(base, "src/main/AndroidManifest.xml")
def cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen.path, "-F", table.path,
           "-M", manifest.path, "-I", project.properties["framework.res"]]
def appRes = new File(base, "src/main/res")
if (appRes.directory) cmd += ["-S", appRes.path]
overlays.each { cmd += ["-S", it.path] }
if (packages) cmd += ["--extra-packages", packages.unique().join(":")]
def p = cmd.execute()
def err = new StringBuffer()
p.consumeProcessOutput(new StringBuffer(), err)
if (p.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)

def config = new File(project.build.testOutputDirectory, "com/android/tools/test_config.properties")
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${table.absolutePath}\nandroid_custom_package=app.bravara\n"
