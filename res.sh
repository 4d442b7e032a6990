# Unpacks the support library's AARs into target/classes and makes R with Debian's aapt.
set -e
cd target
rm -rf classes gen
mkdir -p classes gen
S= P=
for f in aar/*.aar; do
  a=${f%.aar}
  mkdir -p $a && (cd $a && jar xf ../${f#aar/})
  (cd classes && jar xf ../$a/classes.jar)
  [ -d $a/res ] && S="$S -S $a/res"
  [ -s $a/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J gen -F app.apk
javac -nowarn -d classes $(find gen -name '*.java')
