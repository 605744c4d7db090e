#!/usr/bin/env python3
"""The resource step that Android's build would do, run by Maven at generate-sources.

The AARs that Maven copied to target/aar/{main,test} are unpacked: their classes go onto the class
path, their resources are compiled and linked with the app's by Debian's aapt2 (R for the app and
for each library package), and their manifests are merged into the app's. Robolectric finds the
result through com/android/tools/test_config.properties.
"""
import glob
import os
import re
import subprocess
import zipfile
import xml.etree.ElementTree as ET

APP = 'com.tallenia.hutteritechurch'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
NAME = '{%s}name' % ANDROID
TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(TOP, 'target')
WORK = os.path.join(TARGET, 'aar-unpacked')


def unpack(aars, classes):
    """Unpacks each AAR and puts its jars' classes into classes."""
    libraries = []
    for aar in aars:
        out = os.path.join(WORK, os.path.basename(aar)[:-len('.aar')])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in glob.glob(os.path.join(out, 'classes.jar')) + glob.glob(os.path.join(out, 'libs', '*.jar')):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        libraries.append(out)
    return libraries


def key(element):
    return element.tag, element.get(NAME)


def merge_manifests(libraries, merged):
    """Adds the libraries' permissions and <application> children to the app's manifest."""
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', TOOLS)
    manifest = ET.parse(os.path.join(TOP, 'src', 'main', 'AndroidManifest.xml'))
    application = manifest.getroot().find('application')
    packages = []
    for library in libraries:
        with open(os.path.join(library, 'AndroidManifest.xml'), encoding='utf-8') as f:
            root = ET.fromstring(f.read().replace('${applicationId}', APP))
        package = root.get('package')
        packages.append(package)
        for element in root.iter():
            for attribute in [a for a in element.attrib if a.startswith('{%s}' % TOOLS)]:
                del element.attrib[attribute]
            if (element.get(NAME) or '').startswith('.'):
                element.set(NAME, package + element.get(NAME))
        have = {key(e) for e in manifest.getroot()}
        for permission in root.findall('uses-permission') + root.findall('permission'):
            if key(permission) not in have:
                manifest.getroot().insert(0, permission)
        for component in root.findall('application/*'):
            same = next((e for e in application if key(e) == key(component)), None)
            if same is None:
                application.append(component)
            else:
                same.extend(c for c in component if key(c) not in {key(e) for e in same})
    manifest.write(merged, encoding='utf-8', xml_declaration=True)
    return packages


def stable_ids(path):
    """androidx.cardview's R is checked in: its numeric ids keep their values in the linked table."""
    with open(os.path.join(TOP, 'src', 'main', 'java', 'androidx', 'cardview', 'R.java')) as f:
        source = f.read()
    lines = []
    for kind, body in re.findall(r'static final class (\w+) \{(.*?)\n   \}', source, re.S):
        if kind != 'styleable':
            for name, value in re.findall(r'int (\w+) = (\d+);', body):
                name = name.replace('_', '.') if kind == 'style' else name
                lines.append('%s:%s/%s = 0x%08x\n' % (APP, kind, name, int(value)))
    with open(path, 'w') as f:
        f.writelines(lines)


def main():
    os.makedirs(WORK, exist_ok=True)
    main_aars = sorted(glob.glob(os.path.join(TARGET, 'aar', 'main', '*.aar')))
    names = {os.path.basename(aar) for aar in main_aars}
    libraries = unpack(main_aars, os.path.join(TARGET, 'classes'))
    unpack([aar for aar in glob.glob(os.path.join(TARGET, 'aar', 'test', '*.aar')) if os.path.basename(aar) not in names],
           os.path.join(TARGET, 'test-classes'))
    merged = os.path.join(TARGET, 'AndroidManifest.xml')
    packages = merge_manifests(libraries, merged)
    flats = []
    for library in libraries + [os.path.join(TOP, 'src', 'main')]:
        if os.path.isdir(os.path.join(library, 'res')):
            flat = os.path.join(WORK, os.path.basename(library) + '.flat.zip')
            subprocess.run(['aapt2', 'compile', '--dir', os.path.join(library, 'res'), '-o', flat], check=True)
            flats += ['-R', flat]
    ids = os.path.join(WORK, 'stable-ids.txt')
    stable_ids(ids)
    extra = sorted(set(packages) - {APP, 'androidx.cardview'})
    apk = os.path.join(TARGET, 'resources.apk')
    subprocess.run(['aapt2', 'link', '-I', FRAMEWORK, '--manifest', merged, '--auto-add-overlay',
                    '--custom-package', APP, '--extra-packages', ':'.join(extra), '--stable-ids', ids,
                    '--java', os.path.join(TARGET, 'generated-sources', 'r'), '-o', apk] + flats, check=True)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, merged, APP))


if __name__ == '__main__':
    main()
