#!/usr/bin/env bash
# Starts the stand-in Bukkit server (stubs/) in ./server with the freshly built target/BukkitInstall.jar in its plugins
# folder, and the BukGet stand-in serving the plug-in files of the folder given as the first argument.
# The console reads commands from standard input; "stop" or the end of the input stops it. BUKGET_PORT sets the port.
set -eu
root=$(cd "$(dirname "$0")" && pwd)
folder=$(cd "${1:?usage: ./start.sh FOLDER-OF-PLUGIN-FILES}" && pwd)
port=${BUKGET_PORT:-8642}
classpath="$root/stubs/target/bukkit-stub.jar:$root/stubs/target/lib/*"
mkdir -p "$root/server/plugins"
cp "$root/target/BukkitInstall.jar" "$root/server/plugins/"
java -cp "$classpath" org.bukget.BukGetServer "$folder" "$port" &
bukget=$!
trap 'kill $bukget' EXIT
until (echo > "/dev/tcp/localhost/$port") 2>/dev/null; do kill -0 $bukget; sleep 0.1; done
cd "$root/server"
java -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$port" -cp "$classpath" org.bukkit.craftbukkit.CraftServer
