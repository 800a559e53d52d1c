#!/usr/bin/env bash
# Packages src/main/res into <build directory>/resources.ap_ with the ids of the committed R.java.
# A first aapt pass lists the resources that res/ defines; each one that R.java names is then
# pinned to R.java's id in a generated public.xml, and a second pass packages the apk.
# Usage: bash aapt.sh [framework-res.apk] [build directory]
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
out=${2:-target}
R=src/main/java/com/calmeria/shuoditeacher/R.java
rm -rf "$out"/res "$out"/aapt && mkdir -p "$out/aapt" && cp -r src/main/res "$out"/res
pack() { aapt package -f -M src/main/AndroidManifest.xml -S "$out"/res -I "$fw" -J "$out"/aapt --output-text-symbols "$out"/aapt "$@"; }
pack
awk '
  FNR == NR { if ($0 ~ /static final class/) { t = $5 }
              else if (match($0, /int [A-Za-z0-9_]+=0x[0-9a-f]+/)) { split(substr($0, RSTART + 4, RLENGTH - 4), kv, "="); id[t " " kv[1]] = kv[2] }
              next }
  $1 == "int" && (($2 " " $3) in id) {
    if ($2 == "id") items = items "  <item type=\"id\" name=\"" $3 "\"/>\n"
    pub = pub "  <public type=\"" $2 "\" name=\"" $3 "\" id=\"" id[$2 " " $3] "\"/>\n" }
  END { printf "<resources>\n%s%s</resources>\n", items, pub }
' "$R" "$out"/aapt/R.txt > "$out"/res/values/zz_public.xml
pack -F "$out"/resources.ap_
