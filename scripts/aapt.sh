#!/usr/bin/env bash
# 构建步骤：解开每个 AAR，把其 classes.jar 放到类路径，再用 Debian 的 aapt 为应用和各支持包生成 R。
# 参数：AAR 目录  classes 输出目录  R 源码目录  resources.ap_ 路径  framework-res.apk
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=() packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$rdir" && mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$rdir" -F "$apk"
