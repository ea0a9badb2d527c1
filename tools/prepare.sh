#!/bin/bash
# Puts the AndroidX AARs' classes on the class paths and makes R.java with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=target; gen=$t/generated-sources/r; unpacked=$t/aar-unpacked
rm -rf $unpacked $gen; mkdir -p $unpacked $gen $t/classes $t/test-classes/com/android/tools
packages=(); res=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in $t/aar/$kind/*.aar; do
    name=$(basename "$aar" .aar)
    [ $kind = test ] && [ -e $t/aar/main/$name.aar ] && continue
    dir=$unpacked/$name
    unzip -qo "$aar" -d $dir
    for jar in $dir/classes.jar $dir/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*' > /dev/null
    done
    if [ $kind = main ] && [ -d $dir/res ]; then
      grep -rl '<id name=' $dir/res | xargs -r sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g'
      res+=(-S $dir/res)
      [ -s $dir/R.txt ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J $gen --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
