#!/usr/bin/env bash
# Packages src/main/res into target/resources.ap_ with the ids of the committed R.java.
# A first aapt pass lists the resources that res/ defines; each one that R.java names is then
# pinned to R.java's id in a generated public.xml, and a second pass packages the apk.
# Usage: bash aapt.sh /usr/share/android-framework-res/framework-res.apk
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
R=src/main/java/com/calmeria/shuoditeacher/R.java
rm -rf target/res target/aapt && mkdir -p target/aapt && cp -r src/main/res target/res
pack() { aapt package -f -M src/main/AndroidManifest.xml -S target/res -I "$fw" -J target/aapt --output-text-symbols target/aapt "$@"; }
pack
awk '
  FNR == NR { if ($0 ~ /static final class/) { t = $5 }
              else if (match($0, /int [A-Za-z0-9_]+=0x[0-9a-f]+/)) { split(substr($0, RSTART + 4, RLENGTH - 4), kv, "="); id[t " " kv[1]] = kv[2] }
              next }
  $1 == "int" && (($2 " " $3) in id) {
    if ($2 == "id") items = items "  <item type=\"id\" name=\"" $3 "\"/>\n"
    pub = pub "  <public type=\"" $2 "\" name=\"" $3 "\" id=\"" id[$2 " " $3] "\"/>\n" }
  END { printf "<resources>\n%s%s</resources>\n", items, pub }
' "$R" target/aapt/R.txt > target/res/values/zz_public.xml
pack -F target/resources.ap_
