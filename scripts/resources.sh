#!/usr/bin/env bash
# Links src/main/res with the AARs' res/ (copied by Maven into target/aar-files, unpacked here into target/aars) against Debian's
# framework-res.apk: writes target/resources.ap_, the app's R.java and R.txt, and one R class per
# AAR package with the app's ids. Also puts each AAR's jars onto the class path (target/classes).
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
t=target; gen=$t/generated-sources/r
mkdir -p $t/classes $gen $t/rtxt $t/aars
[ -f "$fw" ] || { echo "missing $fw: apt-get install aapt android-framework-res" >&2; exit 1; }
res=(-S src/main/res)
for f in $t/aar-files/*.aar; do
  a=$t/aars/$(basename $f .aar)
  [ -d $a ] && [ $a -nt $f ] || { rm -rf $a; unzip -qo $f -d $a; rm -rf $a/res/*-v3[0-9]*
    # aapt 1 knows no <id> tag and refuses a format on a framework attr inside declare-styleable
    [ -d $a/res ] && find $a/res -name '*.xml' -path '*values*' -exec sed -E -i -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/' -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} +
    # ... nor forward references to ids declared later in a layout
    [ -d $a/res ] && find $a/res -name '*.xml' -path '*layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +; }
done
for a in $t/aars/*/; do
  [ -f $a/classes.jar ] && [ $a/classes.jar -nt $t/classes/.aars ] && unzip -qo $a/classes.jar -d $t/classes -x 'META-INF/*'
  for j in $a/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'; done
  [ -d $a/res ] && res+=(-S $a/res)
done
touch $t/classes/.aars
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$fw" "${res[@]}" \
  -J $gen -F $t/resources.ap_ --output-text-symbols $t/rtxt
for a in $t/aars/*/; do
  [ -s $a/R.txt ] || continue
  pkg=$(grep -o 'package="[^"]*"' $a/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  dir=$gen/${pkg//.//}; mkdir -p $dir
  awk -v pkg="$pkg" '
    NR==FNR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; typ[k]=$1; next }
    { k=$2" "$3; if (!(k in val) || seen[k]++) next;
      t=$2; if (!(t in body)) order[n++]=t;
      body[t]=body[t] "    public static final " typ[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {";
      for (i=0;i<n;i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]];
      print "}" }' $t/rtxt/R.txt $a/R.txt > $dir/R.java
done
