#!/usr/bin/env python3
"""Dev-time generator (run by hand when dependencies change, NOT during the build).

Reads tools/deps-roots.txt (groupId:artifactId:version [test]), walks the POMs on Maven
Central the way Gradle would (highest version wins, exact ranges [x] taken as x, a POM's
<dependencyManagement> acts as version *constraints* on artifacts present in the graph,
type taken from the target's <packaging> so 'jar' references to AARs are fixed),
and writes the complete flat list between <!-- LOCK-BEGIN --> / <!-- LOCK-END --> in pom.xml,
every entry with <exclusions>*:*</exclusions> so Maven does no further mediation.
"""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET

CENTRAL = 'https://repo.maven.apache.org/maven2'
HERE = os.path.dirname(os.path.abspath(__file__))
CACHE = os.path.join(HERE, '..', '.pomcache')
FORCE = {}          # g:a -> version (from 'force' lines)
SKIP = set()        # g:a never to include (from 'skip' lines)
BOMS = []           # (g,a,v) platforms whose dependencyManagement constrains the graph (Gradle platform())

def vkey(v):
    out = []
    for p in re.split(r'[.\-]', v):
        if p.isdigit(): out.append((1, int(p), ''))
        else: out.append((0, 0, p.lower()))  # qualifiers sort below numbers
    return out

def fetch(g, a, v):
    path = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    local = os.path.join(CACHE, path)
    if not os.path.exists(local):
        os.makedirs(os.path.dirname(local), exist_ok=True)
    with urllib.request.urlopen(f'{CENTRAL}/{path}') as r, open(local, 'wb') as f:
            f.write(r.read())
    return local

def strip(t): return t.split('}', 1)[-1]
def kids(e, name): return [c for c in e if strip(c.tag) == name] if e is not None else []
def kid(e, name):
    k = kids(e, name); return k[0] if k else None
def text(e, name, d=None):
    k = kid(e, name); return k.text.strip() if k is not None and k.text else d

_poms = {}
def pom(g, a, v):
    key = (g, a, v)
    if key in _poms: return _poms[key]
    root = ET.parse(fetch(g, a, v)).getroot()
    props, dm = {}, {}
    par = kid(root, 'parent')
    if par is not None:
        pp = pom(text(par, 'groupId'), text(par, 'artifactId'), text(par, 'version'))
        props.update(pp['props']); dm.update(pp['dm'])
    props.update({'project.version': v, 'pom.version': v, 'version': v, 'project.groupId': g,
                  'project.artifactId': a,
                  'project.parent.version': text(par, 'version', v) if par is not None else v})
    for p in kid(root, 'properties') or []:
        if p.text: props[strip(p.tag)] = p.text.strip()
    def sub(s, n=0):
        if s is None: return s
        s2 = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return sub(s2, n + 1) if s2 != s and n < 10 else s2
    for d in kids(kid(kid(root, 'dependencyManagement'), 'dependencies'), 'dependency'):
        dg, da, dv = sub(text(d, 'groupId')), sub(text(d, 'artifactId')), sub(text(d, 'version'))
        if text(d, 'scope') == 'import' and text(d, 'type') == 'pom':
            dm.update(pom(dg, da, dv)['dm'])
        elif dv:
            dm[(dg, da)] = dv
    deps = []
    for d in kids(kid(root, 'dependencies'), 'dependency'):
        dg, da = sub(text(d, 'groupId')), sub(text(d, 'artifactId'))
        dv = sub(text(d, 'version')) or dm.get((dg, da))
        # Gradle metadata sends JetBrains Compose Multiplatform's Android variants to the androidx
        # artifacts; the POMs name JetBrains' own AAR copies (same classes, other versions): redirect.
        if dg.startswith('org.jetbrains.compose.') and not dg.startswith('org.jetbrains.compose.components'):
            dg = 'androidx.compose.' + dg[len('org.jetbrains.compose.'):]
        scope = text(d, 'scope', 'compile'); opt = text(d, 'optional', 'false') == 'true'
        if scope not in ('compile', 'runtime') or opt or dv is None: continue
        ex = {(sub(text(x, 'groupId')), sub(text(x, 'artifactId'))) for x in kids(kid(d, 'exclusions'), 'exclusion')}
        deps.append((dg, da, dv, text(d, 'classifier'), ex))
    res = {'packaging': text(root, 'packaging', 'jar'), 'deps': deps, 'dm': dm, 'props': props,
           'own_dm': {k: v for k, v in dm.items()}}
    _poms[key] = res
    return res

def req_version(spec):
    spec = spec.strip()
    if spec[0] in '[(':
        lo, _, hi = spec[1:-1].partition(',') if ',' in spec else (spec[1:-1], None, spec[1:-1])
        if spec[-1] == ']' and hi.strip(): return hi.strip()
        return lo.strip()
    return spec

def resolve(roots):
    selected = {}   # (g,a) -> version
    while True:
        requests, constraints, scope, classifier = {}, {}, {}, {}
        for bg, ba, bv in BOMS:
            for k, cv in pom(bg, ba, bv)['dm'].items(): constraints.setdefault(k, set()).add(req_version(cv))
        queue = [((g, a), v, sc, frozenset()) for g, a, v, sc in roots]
        for (g, a), v, sc, _ in queue: requests.setdefault((g, a), set()).add(v)
        seen = set()
        while queue:
            ga, _, sc, ex = queue.pop(0)
            v = FORCE.get(ga) or selected.get(ga) or max(requests[ga], key=vkey)
            if (ga, sc, ex) in seen: continue
            seen.add((ga, sc, ex))
            if scope.get(ga) != 'compile': scope[ga] = sc
            p = pom(ga[0], ga[1], v)
            for k, cv in p['dm'].items(): constraints.setdefault(k, set()).add(req_version(cv))
            for dg, da, dv, cl, dex in p['deps']:
                if (dg, da) in ex or (dg, '*') in ex or ('*', '*') in ex or (dg, da) in SKIP: continue
                requests.setdefault((dg, da), set()).add(req_version(dv))
                if cl: classifier[(dg, da)] = cl
                queue.append(((dg, da), None, sc, frozenset(ex | dex)))
        new = {}
        for ga in requests:
            if not any(s[0] == ga for s in seen): continue
            vs = set(requests[ga]) | constraints.get(ga, set())
            new[ga] = FORCE.get(ga) or max(vs, key=vkey)
        if new == selected: return new, scope, classifier
        selected = new

def main():
    roots = []
    for line in open(os.path.join(HERE, 'deps-roots.txt')):
        line = line.split('#')[0].split()
        if not line: continue
        if line[0] == 'force': g, a, v = line[1].split(':'); FORCE[(g, a)] = v; continue
        if line[0] == 'bom': BOMS.append(tuple(line[1].split(':')[:3])); continue
        if line[0] == 'skip': g, a = line[1].split(':')[:2]; SKIP.add((g, a)); continue
        g, a, v = line[0].split(':')[:3]
        roots.append((g, a, v, 'test' if 'test' in line[1:] else 'compile'))
    sel, scope, cls = resolve(roots)
    out = []
    for (g, a) in sorted(sel, key=lambda k: (scope[k] != 'compile', k)):
        v = sel[(g, a)]
        pk = pom(g, a, v)['packaging']
        if pk == 'pom': continue
        t = 'aar' if pk == 'aar' else None
        line = f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        if t: line += f'<type>{t}</type>'
        if cls.get((g, a)): line += f'<classifier>{cls[(g, a)]}</classifier>'
        if scope[(g, a)] == 'test': line += '<scope>test</scope>'
        line += '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
        out.append(line)
    pomf = os.path.join(HERE, '..', 'pom.xml')
    s = open(pomf).read()
    s = re.sub(r'(<!-- LOCK-BEGIN[^>]*-->\n).*?[ \t]*(<!-- LOCK-END -->)', lambda m: m.group(1) + '\n'.join(out) + '\n    ' + m.group(2), s, flags=re.S)
    open(pomf, 'w').write(s)
    print(f'{len(out)} locked dependencies ({sum(1 for l in out if "<type>aar" in l)} AARs) written to pom.xml')

main()
