#!/usr/bin/env bash
# Unpacks every AAR that Maven resolved (target/aars.txt), puts its classes on the class path
# (target/classes), and runs Debian's aapt over the app's and the AARs' resources: R.java for the app,
# a small R per library package, and the resource apk that Robolectric reads.
set -euo pipefail
FRAMEWORK_RES=$1
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars
GEN=$T/generated-sources/r
mkdir -p "$AARS" "$GEN" "$T/classes"
stamp=$T/prepare.stamp
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml build -newer "$stamp" 2>/dev/null)" ]; then
  exit 0
fi

res_dirs=()
packages=()
IFS=: read -ra paths < "$T/aars.txt" || true
for aar in "${paths[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$AARS/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d "$T/classes"; done
    if [ -d "$dir/res" ]; then python3 build/fix_res.py "$dir/res"; fi
  fi
  if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Ids that library layouts name before they declare them (aapt v1 wants them up front).
ids=$T/ids/values
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$AARS"/*/res 2>/dev/null | sed 's/@+id\///' | sort -u |
    sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'
} > "$ids/ids.xml"

rm -rf "$GEN"; mkdir -p "$GEN"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_dirs[@]}" -S "$T/ids" "${assets[@]}" \
  -J "$GEN" -F "$T/resources.ap_"

app_r=$(find "$GEN" -name R.java)
app_pkg=$(sed -n 's/^package \(.*\);/\1/p' "$app_r")
sed -i 's/public static final class/public static class/' "$app_r"
types=$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = "$app_pkg" ] && continue
  out=$GEN/${pkg//.//}
  mkdir -p "$out"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $app_pkg.R.$t {}"; done
    echo "}"
  } > "$out/R.java"
done
touch "$stamp"
