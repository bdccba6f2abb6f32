#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): puts each AAR's classes on the class path,
# makes R with Debian's aapt from the app's and the libraries' resources, the resource APK that
# Robolectric reads, and the API stand-in's hosts file and trust store (see README).
set -euo pipefail
APP_PACKAGE="$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/android.stamp
if [ -f $STAMP ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml build stubs/lib2tun -newer $STAMP 2>/dev/null)" ]; then
  exit 0
fi
rm -rf $T/aar-res $T/r-src $T/r-txt
mkdir -p $T/assets $T/classes $T/test-classes $T/aar-res $T/r-src $T/r-txt
EXTRA=()
RES_ARGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/classes
  case "$name" in androidx.test*) dest=$T/test-classes ;; esac
  work=$T/aar-res/$name
  mkdir -p "$work"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$work" 2>/dev/null || true
  for jar in "$work"/classes.jar "$work"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -s "$work/R.txt" ] && [ -d "$work/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)
    EXTRA+=("$pkg")
    # what aapt 10 with the API-29 framework refuses (ANDROID-BUILD.md)
    find "$work/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
    find "$work/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e '/android:lStar/d' \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g'
    find "$work/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    RES_ARGS+=(-S "$work/res")
  fi
done
# material's <macro> entries: inline their references
for f in $(grep -rl '<macro ' $T/aar-res/*/res/values/ 2>/dev/null || true); do
  python3 - "$f" "$T/aar-res" <<'EOF'
import re, sys, glob
f, root = sys.argv[1], sys.argv[2]
text = open(f).read()
macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
open(f, 'w').write(text)
for path in glob.glob(root + '/*/res/**/*.xml', recursive=True):
    t = open(path).read()
    n = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
    if n != t:
        open(path, 'w').write(n)
EOF
done
EXTRAS=$(IFS=:; echo "${EXTRA[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${RES_ARGS[@]}" -A $T/assets \
  --custom-package "$APP_PACKAGE" --extra-packages "$EXTRAS" \
  -J $T/r-src --output-text-symbols $T/r-txt -F $T/resources.ap_
# androidx.core reads X_android_lStar, which the API-29 framework lacks
find $T/r-src -name R.java -print0 | xargs -0 -r sed -i -E \
  's#public static final int ([A-Za-z_]+)_lStar = ([0-9x]+);#public static final int \1_lStar = \2;\n        public static final int \1_android_lStar = \2;#'
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r-src -name '*.java')

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

# The API stand-in (stubs/) answers for the host names the code calls: the JVM resolves them to
# this machine through this hosts file and trusts the stand-in's own certificate.
printf '127.0.0.1 localhost www.ip-api.com pro.ip-api.com api.stand-in.local\n' > $T/hosts
rm -f $T/api-key.jks $T/api-trust.jks $T/api.cer
keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -storepass changeit -keypass changeit \
  -dname CN=stand-in -ext SAN=dns:pro.ip-api.com,dns:www.ip-api.com,dns:localhost,ip:127.0.0.1 \
  -keystore $T/api-key.jks -storetype PKCS12 >/dev/null 2>&1
keytool -exportcert -alias api -storepass changeit -keystore $T/api-key.jks -file $T/api.cer >/dev/null 2>&1
keytool -importcert -noprompt -alias api -storepass changeit -file $T/api.cer -keystore $T/api-trust.jks -storetype PKCS12 >/dev/null 2>&1
# lib2tun stand-in (stubs/lib2tun), loaded through java.library.path
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o $T/native/lib2tun.so stubs/lib2tun/lib2tun.c
touch $STAMP
