#!/bin/sh
# Unpacks the AAR dependencies (copied to target/aar by Maven) and makes R and the resource table with aapt.
set -e
T=target
rm -rf $T/aarx $T/generated-sources/r; mkdir -p $T/aarx $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=""; pk="com.drabedex.module.common"
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); unzip -qo $a -d $T/aarx/$n
  [ -f $T/aarx/$n/classes.jar ] && { unzip -qo $T/aarx/$n/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }
  [ -d $T/aarx/$n/res ] && res="$res -S $T/aarx/$n/res"
  pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aarx/$n/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages $pk -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.drabedex.edu.module.main
P
