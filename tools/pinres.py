#!/usr/bin/env python3
"""Pins each resource defined under src/main/res to the id that R.java gives it.

Writes src/main/res/values/public.xml (one <public> per defined resource that R.java names)
and src/main/res/values/ids.xml (an <item type="id"> for each pinned id, since aapt reads
public.xml before the layouts). Run it after adding or removing a resource.
"""
import os
import re
import xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/cn/evtalia/travelkm/R.java')
OWN = ('public.xml', 'ids.xml')

ids = {}
kind = None
for line in open(R_JAVA, encoding='utf-8'):
	m = re.search(r'public static final class (\w+)', line)
	if m:
		kind = m.group(1)
	m = re.search(r'public static final int (\w+)=(0x[0-9a-f]{8});', line)
	if m and kind != 'styleable':
		ids[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {'string': 'string', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
	'color': 'color', 'style': 'style', 'attr': 'attr'}
defined = {}
for folder in sorted(os.listdir(RES)):
	path = os.path.join(RES, folder)
	kind = folder.split('-')[0]
	for name in sorted(os.listdir(path)):
		file = os.path.join(path, name)
		if kind == 'values':
			if name in OWN:
				continue
			for el in ET.parse(file).getroot().iter():
				tag = 'attr' if el.tag == 'attr' else VALUE_TAGS.get(el.tag)
				if el.tag == 'item' and el.get('type'):
					tag = el.get('type')
				if tag and el.get('name'):
					defined[(tag, el.get('name').replace('.', '_'))] = el.get('name')
		else:
			defined[(kind, name.split('.')[0])] = name.split('.')[0]
		if name.endswith('.xml'):
			for idname in re.findall(r'@\+id/(\w+)', open(file, encoding='utf-8').read()):
				defined[('id', idname)] = idname

pinned = sorted(k for k in defined if k in ids)
with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pinres.py: each resource keeps the id R.java gives it. -->\n<resources>\n')
	for kind, name in pinned:
		out.write('\t<public type="%s" name="%s" id="%s"/>\n' % (kind, defined[(kind, name)], ids[(kind, name)]))
	out.write('</resources>\n')
with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pinres.py. -->\n<resources>\n')
	for kind, name in pinned:
		if kind == 'id':
			out.write('\t<item type="id" name="%s"/>\n' % name)
	out.write('</resources>\n')
