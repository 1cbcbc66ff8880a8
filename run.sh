#!/usr/bin/env bash
# Starts the MBox stand-in on 127.0.0.1:8680, then the game in MicroEmulator at 240x320 (build it first: mvn -B verify).
# Extra arguments go to MicroEmulator, e.g. --rms memory for a throwaway record store.
set -euo pipefail
cd "$(dirname "$0")"
repo="${M2_REPO:-$HOME/.m2/repository}/org/microemu"
host="$repo/microemulator/2.0.4/microemulator-2.0.4.jar:$repo/microemu-jsr-120/2.0.3/microemu-jsr-120-2.0.3.jar"
java -cp target/classes mboxserver.MBoxServer 8680 &
server=$!
trap 'kill $server' EXIT
java -cp "$host:target/game.jar" org.microemu.app.Main --resizableDevice 240 320 "$@" \
  --propertiesjad target/game.jad basic.BeginMidlet
