#!/usr/bin/env bash
# Starts the app: builds it, then (with the stand-in server of stubs/ running) launches its launcher
# activity under Robolectric and follows the screens that open by themselves to the first one that
# waits for the user, printing their texts and writing them, with a PNG of each, to target/start.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/test.sh -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
cat target/start/*.txt
