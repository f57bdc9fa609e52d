#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project dir.
# In:  target/aars.txt (':'-separated .aar paths, written by dependency:build-classpath),
#      src/main/AndroidManifest.xml, src/main/res, [src/main/assets]
# Out: target/classes/** (classes of every aar + R classes), target/android/app.ap_ (Robolectric binary resources)
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
T=target/android; rm -rf $T; mkdir -p $T/gen $T/aar target/classes
S=(); P=()
for aar in $(tr ':' ' ' < target/aars.txt); do
  d=$T/aar/$(basename "$aar" .aar); unzip -qo "$aar" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/classes; done
  if [ -d $d/res ]; then
    # aapt v1 vs aapt2-era res: <id name=..>, format= on android: attrs, forward @id/ refs
    find $d/res -name '*.xml' -exec sed -i -e 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' -e 's|"@id/|"@+id/|g' {} +
    S+=(-S $d/res)
  fi
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
python3 src/main/data/build_raw.py   # res/raw/user.db, question_<code>.db from src/main/data/*.sql
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I $FW -J $T/gen --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/app.ap_
rm -f target/classes/module-info.class   # never let a jar turn the project into a module
javac -nowarn -d target/classes $(find $T/gen -name R.java)
