#!/bin/bash
# Build step run by Maven in generate-sources: aapt makes R (package iLog.SL) and the resource
# table, the AAR libraries' classes are unpacked onto the class path, and Robolectric is told where
# the resources, the manifest and the assets are.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" src/main/assets
# The image view library's own resources (its styleable attributes) go into the table beside the app's.
SSIV=$(ls "$T"/aar/subsampling-scale-image-view-androidx-*.aar)
rm -rf "$T/aar/ssiv" && unzip -q -o "$SSIV" 'res/*' -d "$T/aar/ssiv"
# androidx.core's too: ViewCompat (ViewPager) needs androidx.core.R.id. This aapt lacks the API 31 attribute lStar.
rm -rf "$T/aar/core" && unzip -q -o "$T"/aar/core-*.aar 'res/*' -d "$T/aar/core"
sed -i "/android:lStar/d" "$T/aar/core/res/values/values.xml"
aapt package -f -m --auto-add-overlay --extra-packages com.davemorrissey.labs.subscaleview:androidx.core -J "$T/generated-sources/r" \
	-M src/main/AndroidManifest.xml -S src/main/res -S "$T/aar/ssiv/res" -S "$T/aar/core/res" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
for aar in "$T"/aar/*.aar; do
	rm -rf "$T/aar/x" && mkdir -p "$T/aar/x"
	unzip -q -o "$aar" classes.jar -d "$T/aar/x"
	(cd "$T/classes" && jar xf "$T/aar/x/classes.jar")
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=iLog.SL
PROPS
