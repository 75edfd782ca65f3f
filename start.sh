#!/bin/sh
# Builds Mobile Chef and starts it in MicroEmulator's window.
# MMS sent by the program land in ./outbox; the contact list is stubs/contacts.txt.
cd "$(dirname "$0")" || exit 1
mvn -q package -DskipTests || exit 1
exec java -Dmms.outbox=outbox -Dpim.contacts=stubs/contacts.txt \
    -cp "stubs:target/classes:$(cat target/classpath.txt)" org.microemu.app.Main \
    -d device/device.xml --usesystemclassloader \
    com.sonyericsson.app.mchef.midlet.MobileChefMIDlet --propertiesjad MobileChef.jad "$@"
