/*
 * Stand-in for the maker's native PKI library behind ug.daes.DAESJNI, which
 * can't be had. A small working replacement: its cryptography is OpenSSL's
 * libcrypto (SHA-256, AES-256-CBC, Base64). Each call returns a ug.daes.Result:
 * status 1 "Success" with the output, or status 0 with the reason and an
 * empty response.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

enum job { CHECKSUM, ENCRYPT, SECURE_WIRE, DECRYPT };

static unsigned char key[32];
static int initialised;

static jbyteArray bytes(JNIEnv *env, const char *text)
{
	jsize len = strlen(text);
	jbyteArray array = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) text);
	return array;
}

static jobject result(JNIEnv *env, int status, const char *message, const char *response)
{
	jclass cls = (*env)->FindClass(env, "ug/daes/Result");
	jobject obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "status", "I"), status);
	(*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, "statusMessage", "[B"),
			bytes(env, message));
	(*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, "response", "[B"),
			bytes(env, response));
	return obj;
}

static jobject success(JNIEnv *env, const char *response)
{
	return result(env, 1, "Success", response);
}

static jobject failure(JNIEnv *env, const char *why)
{
	return result(env, 0, why, "");
}

/* text, then '|', then the lowercase hex SHA-256 of text; the caller frees it */
static char *checksum(const char *text)
{
	unsigned char md[32];
	size_t n = strlen(text);
	char *out = malloc(n + 66);
	int i;

	EVP_Digest(text, n, md, NULL, EVP_sha256(), NULL);
	memcpy(out, text, n);
	out[n] = '|';
	for (i = 0; i < 32; i++)
		sprintf(out + n + 1 + 2 * i, "%02x", md[i]);
	return out;
}

/* Base64 of a random 16-byte IV followed by text under AES-256-CBC */
static jobject encrypt(JNIEnv *env, const char *text)
{
	int len = strlen(text), m = 0, f = 0;
	unsigned char *raw = malloc(len + 32);
	unsigned char *b64 = malloc((len + 34) / 3 * 4 + 1);
	EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
	jobject res;

	if (RAND_bytes(raw, 16) == 1
			&& EVP_EncryptInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, raw)
			&& EVP_EncryptUpdate(ctx, raw + 16, &m, (const unsigned char *) text, len)
			&& EVP_EncryptFinal_ex(ctx, raw + 16 + m, &f)) {
		EVP_EncodeBlock(b64, raw, 16 + m + f);
		res = success(env, (const char *) b64);
	} else
		res = failure(env, "Encryption failed");
	EVP_CIPHER_CTX_free(ctx);
	free(raw);
	free(b64);
	return res;
}

/* the reverse of SECURE_WIRE: the request, once its checksum is checked */
static jobject decrypt(JNIEnv *env, const char *wire)
{
	int n = strlen(wire), len, m = 0, f = 0;
	unsigned char *raw = malloc(n / 4 * 3 + 1);
	char *text = malloc(n / 4 * 3 + 16), *bar, *sum = NULL;
	EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
	jobject res;

	/* EVP_DecodeBlock counts the '=' padding as bytes */
	len = EVP_DecodeBlock(raw, (const unsigned char *) wire, n);
	if (len > 0 && wire[n - 1] == '=')
		len -= (wire[n - 2] == '=') ? 2 : 1;
	if (len >= 32 && len % 16 == 0
			&& EVP_DecryptInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, raw)
			&& EVP_DecryptUpdate(ctx, (unsigned char *) text, &m, raw + 16, len - 16)
			&& EVP_DecryptFinal_ex(ctx, (unsigned char *) text + m, &f)) {
		text[m + f] = '\0';
		if ((bar = strrchr(text, '|')) != NULL) {
			*bar = '\0';
			sum = checksum(text);
		}
	}
	if (sum != NULL && strcmp(sum + (bar - text) + 1, bar + 1) == 0)
		res = success(env, text);
	else
		res = failure(env, "Invalid secure wire data");
	EVP_CIPHER_CTX_free(ctx);
	free(raw);
	free(text);
	free(sum);
	return res;
}

static jobject serve(JNIEnv *env, jstring request, enum job job)
{
	const char *text;
	char *sum = NULL;
	jobject res;

	if (!initialised)
		return failure(env, "PKI native utils not initialised");
	if (request == NULL || (*env)->GetStringLength(env, request) == 0)
		return failure(env, "Request is empty");
	text = (*env)->GetStringUTFChars(env, request, NULL);
	if (job == CHECKSUM || job == SECURE_WIRE)
		sum = checksum(text);
	if (job == CHECKSUM)
		res = success(env, sum);
	else if (job == DECRYPT)
		res = decrypt(env, text);
	else
		res = encrypt(env, sum != NULL ? sum : text);
	free(sum);
	(*env)->ReleaseStringUTFChars(env, request, text);
	return res;
}

JNIEXPORT jobject JNICALL Java_ug_daes_DAESJNI_initPKINativeUtils(JNIEnv *env, jclass cls)
{
	if (RAND_bytes(key, sizeof key) != 1)
		return failure(env, "Could not make a key");
	initialised = 1;
	return success(env, "PKI native utils initialised");
}

JNIEXPORT jobject JNICALL Java_ug_daes_DAESJNI_addChecksumToTransaction(JNIEnv *env, jclass cls, jstring request)
{
	return serve(env, request, CHECKSUM);
}

JNIEXPORT jobject JNICALL Java_ug_daes_DAESJNI_encryptData(JNIEnv *env, jclass cls, jstring request)
{
	return serve(env, request, ENCRYPT);
}

JNIEXPORT jobject JNICALL Java_ug_daes_DAESJNI_createSecureWireData(JNIEnv *env, jclass cls, jstring request)
{
	return serve(env, request, SECURE_WIRE);
}

JNIEXPORT jobject JNICALL Java_ug_daes_DAESJNI_decryptSecureWireData(JNIEnv *env, jclass cls, jstring request)
{
	return serve(env, request, DECRYPT);
}

JNIEXPORT jobject JNICALL Java_ug_daes_DAESJNI_cleanupPKINativeUtils(JNIEnv *env, jclass cls)
{
	OPENSSL_cleanse(key, sizeof key);
	initialised = 0;
	return success(env, "PKI native utils cleaned up");
}
