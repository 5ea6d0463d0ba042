"""Writes each library's R class, as the Android build does: the names from the library's own
R.txt with the ids that aapt gave them in the app's R.txt.
Usage: library-r.py APP_R_TXT OUT_DIR (PACKAGE LIBRARY_R_TXT)..."""
import os, sys

def read(path):
    symbols = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols

app = read(sys.argv[1])
out = sys.argv[2]
args = sys.argv[3:]
packages = {}
for package, r_txt in zip(args[::2], args[1::2]):
    packages.setdefault(package, set()).update(read(r_txt))
for package, keys in packages.items():
    classes = {}
    for key in keys:
        if key in app:
            classes.setdefault(key[0], []).append((key[1], app[key]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for kind in sorted(classes):
        lines.append('  public static final class %s {' % kind)
        for name, (java_type, value) in sorted(classes[kind]):
            lines.append('    public static final %s %s = %s;' % (java_type, name, value))
        lines.append('  }')
    lines.append('}')
    folder = os.path.join(out, package.replace('.', '/'))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
