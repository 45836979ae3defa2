#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource under
src/main/res the id its name has in the committed R.java files. Run it after adding a resource."""
import glob, os, re, sys

MAIN = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
RES = os.path.join(MAIN, 'res')
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
               'style': 'style', 'attr': 'attr', 'string-array': 'array', 'integer-array': 'array', 'array': 'array'}

committed = {}
for path in glob.glob(os.path.join(MAIN, 'java', '**', 'R.java'), recursive=True):
    kind = None
    for line in open(path):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', line)
        if m and kind != 'styleable':
            committed[(kind, m.group(1))] = int(m.group(2), 0)

defined, ids = set(), set()
for path in glob.glob(os.path.join(RES, '*', '*')):
    folder, name = os.path.basename(os.path.dirname(path)), os.path.basename(path)
    kind = folder.split('-')[0]
    text = open(path, errors='ignore').read() if name.endswith('.xml') else ''
    ids.update(re.findall(r'@\+id/(\w+)', text))
    if kind != 'values':
        defined.add((kind, name.split('.')[0]))
    elif name not in ('public.xml', 'ids.xml'):
        for tag, res in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
            if tag in VALUE_TYPES:
                defined.add((VALUE_TYPES[tag], res))
for path in glob.glob(os.path.join(MAIN, 'java', '**', '*.java'), recursive=True):
    if not path.endswith('R.java'):
        ids.update(re.findall(r'\bR\.id\.(\w+)', open(path, errors='ignore').read()))
ids = {i for i in ids if ('id', i) in committed}
defined |= {('id', i) for i in ids}

def rid(d):  # R turns the dots of a style's name into underscores
    return committed.get((d[0], d[1].replace('.', '_')))


unknown = sorted(d for d in defined if rid(d) is None)
if unknown:
    sys.exit('not in the committed R: ' + ', '.join('%s/%s' % d for d in unknown))
with open(os.path.join(RES, 'values', 'ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s" />\n' % i for i in sorted(ids))
    out.write('</resources>\n')
with open(os.path.join(RES, 'values', 'public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <public type="%s" name="%s" id="0x%08x" />\n' % (k, n, rid((k, n)))
                   for k, n in sorted(defined, key=rid))
    out.write('</resources>\n')
