"""Rewrites a library's compiled values/*.xml into the older form that Debian's aapt (1) reads:
<id name="x"/> becomes <item type="id" name="x"/>, an android: attribute loses the format it may
not restate, and one listed twice in a declare-styleable is kept once; layouts may name an id
before the view that declares it (@id/ becomes @+id/)."""
import glob, re, sys

for path in glob.glob(sys.argv[1] + '/values*/*.xml'):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)

    def dedupe(match):
        seen, lines = set(), []
        for line in match.group(0).split('\n'):
            name = re.match(r'\s*<attr name="([^"]+)"\s*/>\s*$', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            lines.append(line)
        return '\n'.join(lines)

    new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)

for path in glob.glob(sys.argv[1] + '/layout*/*.xml'):
    text = open(path, encoding='utf-8').read()
    new = text.replace('"@id/', '"@+id/')
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)
