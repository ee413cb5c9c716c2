# Maven can't use AARs: unpack their classes, link their res with the app's.
set -eu
cd target/aar
mkdir -p ../r ../classes/com/android/tools
for a in *.aar; do unzip -qo $a -d ${a%.aar}; done
for j in */classes.jar; do unzip -qo $j -d ../classes; done
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../../src/main/res $(printf ' -S %s' */res) $(printf ' -A %s' */assets) -J ../r -F ../res.apk \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' */AndroidManifest.xml | paste -sd:)
javac -nowarn -d ../classes $(find ../r -name '*.java')
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/res.apk' > ../classes/com/android/tools/test_config.properties
