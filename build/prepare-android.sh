#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of every AAR dependency into target/classes,
# makes R.java and the resource package with aapt, and tells Robolectric where they are.
set -euo pipefail
framework="$1"
t="$2"
cd "$(dirname "$0")/.."
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/aar-jars
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  if [ ! -f "$t/aar-jars/$name.jar" ]; then
    (cd $t/aar-jars && rm -rf x && mkdir x && cd x && jar xf "$aar" classes.jar && mv classes.jar "../$name.jar" && cd .. && rm -rf x)
    (cd $t/classes && jar xf "../aar-jars/$name.jar")
  fi
done
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I "$framework" -F $t/resources.ap_ --auto-add-overlay
# the back-end stand-in's TLS key and self-signed certificate for 127.0.0.1 (StubServer serves
# HTTPS with it; the test host trusts it)
[ -f $t/backend.p12 ] || keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=127.0.0.1 -ext san=ip:127.0.0.1 -storetype PKCS12 -keystore $t/backend.p12 \
  -storepass backend -keypass backend
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ralmero
PROPS
