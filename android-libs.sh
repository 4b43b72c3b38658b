#!/usr/bin/env bash
# Run by Maven: unpacks android-libs.txt into target/classes, makes R classes and target/app.ap_ with aapt.
set -e
t=target/android
if [ ! -e $t/done ]; then
  mkdir -p $t/aar target/classes
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a v p; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$p</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < android-libs.txt
    echo '</dependencies></project>'; } > $t/pom.xml
  mvn -B -q -f $t/pom.xml dependency:copy-dependencies -DoutputDirectory=libs
  for f in $t/libs/*.jar; do unzip -qo $f -d target/classes; done
  for f in $t/libs/*.aar; do d=$t/aar/$(basename $f .aar); unzip -qo $f -d $d; unzip -qo $d/classes.jar -d target/classes; done
  sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' -e '/<attr name="android:lStar"\/>/d' $t/aar/*/res/values*/*.xml
  touch $t/done
fi
res=() pkgs=()
for d in $t/aar/*/res; do res+=(-S $d) pkgs+=($(grep -o 'package="[^"]*"' $d/../AndroidManifest.xml | cut -d'"' -f2)); done
mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -J target/r -F target/app.ap_ \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${pkgs[*]}")
rm target/r/com/example/petrolheadtalk/R.java
javac -nowarn -d target/classes $(find target/r -name '*.java')
