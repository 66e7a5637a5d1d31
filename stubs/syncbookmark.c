/*
 * Stand-in for the native sync library libsyncbookmark that com.seldetra.ralneno.bookmark.SyncUtils
 * loads, written from its callers (app.bookmark.SyncTask3) and the bookmark document they pass:
 *   {"META":{"API_VERSION":3,...}, "Items":{guid:{"type":..,"lastupdatetime":..,...}},
 *    "TreeStructures":{rootGuid:[guid | {folderGuid:[...]}, ...], ...}}
 * nativeValidate(json) answers 0 when the app can read the document back, else an error key.
 * nativeMerge(base, local, remote) merges the entries of Items and the places in TreeStructures
 * three ways: a change on one side wins, a deletion on one side is applied, additions on both sides
 * are kept. When both sides changed an entry (or its place), the one with the later lastupdatetime
 * wins, local on a tie, and a change wins over a deletion. Entries whose folder is gone (or that
 * ended in a loop of moves) go to the end of their tree's root. JSON through Debian's cJSON.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <cjson/cJSON.h>

#define FOLDER_ROOT "{00000000-0000-0000-1000-000000000001}"
#define LABEL_ROOT "{00000000-0000-0000-2000-000000000001}"
#define GET cJSON_GetObjectItemCaseSensitive

/* Java strings pass as standard UTF-8 through String.getBytes and new String(bytes, "UTF-8"). */
static cJSON *parse(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *text = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) text);
    text[n] = 0;
    cJSON *json = cJSON_ParseWithOpts(text, NULL, 1);
    free(text);
    return json;
}

static jstring to_java(JNIEnv *env, const char *text) {
    jsize n = strlen(text);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) text);
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, str, "<init>", "([BLjava/lang/String;)V");
    return (*env)->NewObject(env, str, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* The guid of a tree element: a string, or the one key of {folderGuid:[children]}; else NULL. */
static const char *guid_of(cJSON *e) {
    if (cJSON_IsString(e)) return e->valuestring;
    return cJSON_IsObject(e) && e->child && !e->child->next && cJSON_IsArray(e->child) ? e->child->string : NULL;
}

static int is_type(cJSON *item, const char *a, const char *b) {
    cJSON *type = GET(item, "type");
    return cJSON_IsString(type) && (!strcmp(type->valuestring, a) || !strcmp(type->valuestring, b));
}

/* Error keys: 4 a tree element that is neither, or a guid listed twice; 5 an entry of no known type. */
static int check_tree(cJSON *list, cJSON *items, cJSON *seen) {
    cJSON *e;
    cJSON_ArrayForEach(e, list) {
        const char *g = guid_of(e);
        if (g == NULL || GET(seen, g)) return 4;
        cJSON_AddTrueToObject(seen, g);
        if (!is_type(GET(items, g), "folder", "item") && !is_type(GET(items, g), "group", "label")) return 5;
        int err = cJSON_IsObject(e) ? check_tree(e->child, items, seen) : 0;
        if (err) return err;
    }
    return 0;
}

/* 1 not a JSON object; 2 no META of API_VERSION 3; 3 no Items, TreeStructures or root list. */
JNIEXPORT jint JNICALL Java_com_seldetra_ralneno_bookmark_SyncUtils_nativeValidate(JNIEnv *env, jclass cls, jstring json) {
    cJSON *doc = parse(env, json), *seen = cJSON_CreateObject();
    cJSON *version = GET(GET(doc, "META"), "API_VERSION"), *items = GET(doc, "Items"), *trees = GET(doc, "TreeStructures");
    int err = !cJSON_IsObject(doc) ? 1 : !cJSON_IsNumber(version) || version->valuedouble != 3 ? 2
        : !cJSON_IsObject(items) || !cJSON_IsArray(GET(trees, FOLDER_ROOT)) || !cJSON_IsArray(GET(trees, LABEL_ROOT)) ? 3 : 0;
    cJSON *root;
    if (!err) {
        cJSON_ArrayForEach(root, trees) cJSON_AddTrueToObject(seen, root->string);
        cJSON_ArrayForEach(root, trees) if (!err) err = cJSON_IsArray(root) ? check_tree(root, items, seen) : 3;
    }
    cJSON_Delete(seen);
    cJSON_Delete(doc);
    return err;
}

/* One side of the merge: its Items, and per guid its parent ("" for a root) and its children. */
typedef struct { cJSON *items, *parent, *kids; } Side;
typedef struct { Side s[3]; cJSON *items, *parent, *placed; } Merge; /* s: base, local, remote */

static void index_tree(Side *side, cJSON *list, const char *parent) {
    cJSON *kids = cJSON_AddArrayToObject(side->kids, parent), *e;
    cJSON_ArrayForEach(e, list) {
        const char *g = guid_of(e);
        if (g == NULL || GET(side->parent, g)) continue;
        cJSON_AddItemToArray(kids, cJSON_CreateString(g));
        cJSON_AddStringToObject(side->parent, g, parent);
        if (cJSON_IsObject(e)) index_tree(side, e->child, g);
    }
}

static int same(cJSON *a, cJSON *b) {
    return a == NULL ? b == NULL : b != NULL && cJSON_Compare(a, b, 1);
}

static double updated(cJSON *item) {
    cJSON *t = GET(item, "lastupdatetime");
    return cJSON_IsNumber(t) ? t->valuedouble : 0;
}

/* 1 when the remote value r wins over the local l against the base b (entries li, ri decide ties). */
static int remote_wins(cJSON *b, cJSON *l, cJSON *r, cJSON *li, cJSON *ri) {
    if (same(l, r) || same(r, b)) return 0;
    if (same(l, b) || l == NULL) return 1;
    return r != NULL && updated(ri) > updated(li);
}

static void merge_entry(Merge *m, const char *g) {
    if (GET(m->placed, g)) return;
    cJSON_AddTrueToObject(m->placed, g);
    cJSON *l = GET(m->s[1].items, g), *r = GET(m->s[2].items, g);
    cJSON *v = remote_wins(GET(m->s[0].items, g), l, r, l, r) ? r : l;
    if (v == NULL) return;
    cJSON_AddItemToObject(m->items, g, cJSON_Duplicate(v, 1));
    cJSON *pl = GET(m->s[1].parent, g), *pr = GET(m->s[2].parent, g);
    cJSON *p = remote_wins(GET(m->s[0].parent, g), pl, pr, l, r) ? pr : pl;
    if ((p = p ? p : pl ? pl : pr)) cJSON_AddStringToObject(m->parent, g, p->valuestring);
}

static void fill(Merge *m, cJSON *out, const char *folder);

static void emit(Merge *m, cJSON *out, const char *g) {
    cJSON_AddTrueToObject(m->placed, g);
    if (!is_type(GET(m->items, g), "folder", "group")) {
        cJSON_AddItemToArray(out, cJSON_CreateString(g));
        return;
    }
    cJSON *folder = cJSON_CreateObject();
    cJSON_AddItemToArray(out, folder);
    fill(m, cJSON_AddArrayToObject(folder, g), g);
}

/* The children in the order of the side that reordered them (local when both did), then the rest. */
static void fill(Merge *m, cJSON *out, const char *folder) {
    cJSON *base = GET(m->s[0].kids, folder), *local = GET(m->s[1].kids, folder), *remote = GET(m->s[2].kids, folder);
    cJSON *order[2] = { same(local, base) ? remote : local, same(local, base) ? local : remote }, *e;
    for (int i = 0; i < 2; i++) cJSON_ArrayForEach(e, order[i]) {
        cJSON *p = GET(m->parent, e->valuestring);
        if (p && !strcmp(p->valuestring, folder) && GET(m->items, e->valuestring) && !GET(m->placed, e->valuestring))
            emit(m, out, e->valuestring);
    }
}

JNIEXPORT jstring JNICALL Java_com_seldetra_ralneno_bookmark_SyncUtils_nativeMerge(JNIEnv *env, jclass cls, jstring jbase, jstring jlocal, jstring jremote) {
    cJSON *docs[3] = { parse(env, jbase), parse(env, jlocal), parse(env, jremote) }, *e;
    if (!cJSON_IsObject(docs[1]) || !cJSON_IsObject(docs[2])) {
        for (int i = 0; i < 3; i++) cJSON_Delete(docs[i]);
        return to_java(env, ""); /* refused by nativeValidate */
    }
    Merge m = { .items = cJSON_CreateObject(), .parent = cJSON_CreateObject(), .placed = cJSON_CreateObject() };
    for (int i = 0; i < 3; i++) {
        m.s[i] = (Side) { GET(docs[i], "Items"), cJSON_CreateObject(), cJSON_CreateObject() };
        cJSON_ArrayForEach(e, GET(docs[i], "TreeStructures")) if (!GET(m.s[i].parent, e->string)) {
            cJSON_AddStringToObject(m.s[i].parent, e->string, "");
            index_tree(&m.s[i], e, e->string);
        }
    }
    for (int i = 1; i < 4; i++) cJSON_ArrayForEach(e, m.s[i % 3].items) merge_entry(&m, e->string);
    cJSON_Delete(m.placed);
    m.placed = cJSON_CreateObject();

    cJSON *out = cJSON_CreateObject(), *meta = GET(docs[1], "META") ? GET(docs[1], "META") : GET(docs[2], "META");
    if (meta) cJSON_AddItemToObject(out, "META", cJSON_Duplicate(meta, 1));
    cJSON_AddItemToObject(out, "Items", m.items);
    cJSON *trees = cJSON_AddObjectToObject(out, "TreeStructures");
    for (int i = 1; i < 3; i++) cJSON_ArrayForEach(e, GET(docs[i], "TreeStructures")) if (!GET(trees, e->string)) {
        cJSON_AddTrueToObject(m.placed, e->string);
        cJSON_AddArrayToObject(trees, e->string);
    }
    cJSON_ArrayForEach(e, trees) fill(&m, e, e->string);
    /* orphans: the topmost entry of each unplaced chain goes to its tree's root */
    int n = cJSON_GetArraySize(m.items);
    cJSON_ArrayForEach(e, m.items) if (!GET(m.placed, e->string) && GET(m.parent, e->string)) {
        const char *g = e->string;
        cJSON *p;
        for (int k = 0; k < n && (p = GET(m.parent, g)) && GET(m.items, p->valuestring) && !GET(m.placed, p->valuestring); k++)
            g = p->valuestring;
        cJSON *root = GET(trees, is_type(GET(m.items, g), "folder", "item") ? FOLDER_ROOT : LABEL_ROOT);
        if (root) emit(&m, root, g);
    }

    char *text = cJSON_PrintUnformatted(out);
    jstring result = to_java(env, text);
    free(text);
    cJSON_Delete(out);
    cJSON_Delete(m.parent);
    cJSON_Delete(m.placed);
    for (int i = 0; i < 3; i++) {
        cJSON_Delete(m.s[i].parent);
        cJSON_Delete(m.s[i].kids);
        cJSON_Delete(docs[i]);
    }
    return result;
}
