/*
 * Produces a signed APK from an unsigned one, using a signing key kept in a PKCS12 keystore in the
 * app's files directory. signApk is the entry point: on first use it generates an RSA key pair,
 * builds and self-signs an X.509 certificate for it, and stores both under the alias "signer". It
 * then copies the input to a temporary file in the cache directory, aligns that copy and passes it
 * to signWithKeyStore. signWithKeyStore reloads the key and certificate from the keystore file and
 * streams the aligned APK through the signing builder into the output file. The keystore file, its
 * alias and the shared passwords are the state that ties the two steps together.
 */
package com.tellalia.httpinterceptor.utils.dex;

import strings.DbWriter;

import app.serial.StreamSink;

import com.reandroid.archive.ZipAlign;
import com.tellalia.httpinterceptor.App;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import value.AttributeValue;
import value.DefaultDigest;
import app.io.value.HttpRequest;
import value.IntegerValue;
import app.io.value.ValueEncoder;
import app.io.value.WrappedSource;

import format.ByteFormat;

import channels.ChannelSource;
import channels.ResultHolder;

import app.crypto.CipherException;
import crypto.SignatureAlgorithms;

import naming.SourceHolder;

/**
 * Holds only static helpers; being abstract keeps it from being instantiated.
 */
public abstract class ApkSigner {

    /**
     * Used by signApk as both the keystore password and the key entry password, so the keystore it
     * writes can be read back with the same value.
     */
    public static final char[] DEFAULT_PASSWORD = "changeit".toCharArray();

    /**
     * Loads the "signer" entry from a PKCS12 file and writes a signed copy of inputApk to
     * outputApk. The keystore must already contain a private key and certificate under that alias,
     * as written by signApk. Every failure, checked or not, leaves through sneakyThrow, so the
     * throws clause is never reached as a declaration the compiler enforces.
     */
    public static void signWithKeyStore(File inputApk, File outputApk, File keyStoreFile, char[] storePassword, char[] keyPassword)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("PKCS12");
            // Autoclose the input stream using try-with-resources
            try (FileInputStream fis = new FileInputStream(keyStoreFile)) {
                keyStore.load(fis, storePassword);
            }

            // Extract Key and Cert from loaded KeyStore
            PrivateKey privateKey = (PrivateKey) keyStore.getKey("signer", keyPassword);
            X509Certificate certificate = (X509Certificate) keyStore.getCertificate("signer");

            // The signer config wraps one key with a one-element certificate chain, so the list
            // below always has exactly one entry and the empty check cannot trigger here.
            app.config.ProjectItemBinding builder = new app.config.ProjectItemBinding(privateKey, Collections.singletonList(certificate));
            List<signer.SignerConfig> singletonList = Collections.singletonList(new signer.SignerConfig(builder));
            if (singletonList.isEmpty()) {
                throw new IllegalArgumentException("At least one signer config must be provided");
            }
            int numSigners = singletonList.size();
            // A mutable copy is handed to the builder so it does not hold the immutable singleton
            // list.
            ArrayList<signer.SignerConfig> copy = new ArrayList<>(singletonList);
            if (inputApk == null) {
                throw new NullPointerException("inputApk == null");
            }
            theme.SigningBuilder builder2 = new theme.SigningBuilder();
            builder2.signers = copy;
            // The input is opened read-only and closed in the outer finally even if opening or
            // signing the output fails.
            RandomAccessFile fIn = new RandomAccessFile(inputApk, "r");
            try {
                FileChannel channel = fIn.getChannel();
                // getClass() throws NullPointerException if the channel is null, so a missing
                // channel fails here rather than inside the signer.
                channel.getClass();
                ChannelSource channelSource = new ChannelSource(channel);
                RandomAccessFile fOut = new RandomAccessFile(outputApk, "rw");
                try {
                    // Truncating the output first means a longer file left at outputApk from an
                    // earlier run cannot leave stale bytes after the new content.
                    fOut.setLength(0L);
                    ResultHolder resultHolder = new ResultHolder(fOut);
                    FileChannel channel2 = fOut.getChannel();
                    channel2.getClass();
                    // The output is passed both as a writable holder and as a readable source over
                    // the same channel, so the builder can write the signed archive and read back
                    // what it wrote.
                    builder2.sign(channelSource, resultHolder, new ChannelSource(channel2));
                } finally {
                    fOut.close();
                }
            } finally {
                fIn.close();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Creates the signing keystore if it is missing, then aligns and signs a copy of inputApk into
     * outputApk. Because the keystore persists in the files directory, every later call reuses the
     * same key and certificate.
     */
    public static void signApk(File inputApk, File outputApk) {
        try {
            char[] storePassword = DEFAULT_PASSWORD;
            char[] keyPassword = DEFAULT_PASSWORD;

            // The keystore's existence is the only check; a present but unreadable file is not
            // regenerated and makes signWithKeyStore fail.
            File keystoreFile = new File(App.instance.getFilesDir(), "signing.p12");

            if (!keystoreFile.exists()) {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
                keyGen.initialize(2048);
                KeyPair keyPair = keyGen.generateKeyPair();

                Object obj = directory.DistinguishedName.defaultHolder;
                SourceHolder dnHolder = directory.DistinguishedName.defaultHolder;

                dnHolder.getClass();
                // The subject name is split on commas into attribute=value pairs, for example
                // "O=Android" becomes oid lookup of "O" and value "Android".
                naming.NameTokenizer tokenizer = new naming.NameTokenizer("CN=Android, O=Android, C=US", ',');

                // handler.first collects the relative names in order and handler.second holds the
                // style used for oid lookups and value parsing.
                app.config.PayloadHandler handler = new app.config.PayloadHandler(4, false);
                handler.first = new Vector<>();
                handler.second = dnHolder;

                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();

                    // A '+' after the first character means one relative name carries several
                    // attributes, for example "CN=a+O=b" gives two oid/value pairs in one entry.
                    if (token.indexOf(43) > 0) {
                        // Multi-valued entry joined with '+'
                        naming.NameTokenizer plusTokenizer = new naming.NameTokenizer(token, '+');
                        String firstPart = plusTokenizer.nextToken();
                        naming.NameTokenizer subTokenizer = new naming.NameTokenizer(firstPart, '=');
                        String oidStr = subTokenizer.nextToken();
                        // An entry without '=' has no value token and is rejected rather than
                        // stored with a null value.
                        if (!subTokenizer.hasMoreTokens()) {
                            throw new IllegalArgumentException("badly formatted directory string");
                        }
                        String valueStr = subTokenizer.nextToken();
                        HttpRequest oid = dnHolder.lookupOid(oidStr.trim());
                        // When only the first part exists after splitting on '+', the single pair
                        // falls through to addConnection below, like a plain entry.
                        if (plusTokenizer.hasMoreTokens()) {
                            Vector<Object> oids = new Vector<>();
                            Vector<String> values = new Vector<>();
                            // The first pair is added before the loop tests for more tokens, so
                            // every part, including the last, is appended exactly once.
                            while (true) {
                                oids.addElement(oid);
                                values.addElement(DbWriter.normalizeValue(valueStr));
                                if (!plusTokenizer.hasMoreTokens()) {
                                    break;
                                }
                                String token2 = plusTokenizer.nextToken();
                                naming.NameTokenizer subTokenizer2 = new naming.NameTokenizer(token2, '=');
                                String oidStr2 = subTokenizer2.nextToken();
                                if (!subTokenizer2.hasMoreTokens()) {
                                    throw new IllegalArgumentException("badly formatted directory string");
                                }
                                valueStr = subTokenizer2.nextToken();
                                oid = dnHolder.lookupOid(oidStr2.trim());
                            }

                            // vector to array
                            int oCount = oids.size();
                            HttpRequest[] oidArray = new HttpRequest[oCount];
                            for (int x = 0; x != oCount; x++) {
                                oidArray[x] = (HttpRequest) oids.elementAt(x);
                            }

                            int vCount = values.size();
                            String[] valueArray = new String[vCount];
                            for (int x = 0; x != vCount; x++) {
                                valueArray[x] = (String) values.elementAt(x);
                            }

                            // Each value string is parsed against its own oid, so arrays stay
                            // index-aligned: value x always belongs to oid x.
                            AttributeValue[] parsedValues = new AttributeValue[vCount];
                            for (int x = 0; x != vCount; x++) {
                                SourceHolder style = (SourceHolder) handler.second;
                                HttpRequest oidItem = oidArray[x];
                                String valItem = valueArray[x];
                                style.getClass();
                                parsedValues[x] = app.util.AppUtils.parseValue(oidItem, valItem);
                            }

                            directory.NamedValue[] namedValues = new directory.NamedValue[oCount];
                            for (int x = 0; x != oCount; x++) {
                                HttpRequest oidItem = oidArray[x];
                                AttributeValue pValue = parsedValues[x];
                                directory.NamedValue namedValue = new directory.NamedValue();
                                namedValue.oid = oidItem;
                                namedValue.value = pValue;
                                namedValues[x] = namedValue;
                            }

                            Vector<directory.ConnectionTask> rdnList = (Vector<directory.ConnectionTask>) handler.first;
                            directory.ConnectionTask task = new directory.ConnectionTask();

                            // Position -1 marks the wrapped set of pairs as not yet iterated
                            // before it becomes the source of one multi-valued name entry.
                            WrappedSource wrapped = new WrappedSource(namedValues);
                            wrapped.position = -1;
                            task.source = wrapped;

                            rdnList.addElement(task);
                            continue;
                        }
                        handler.addConnection(oid, DbWriter.normalizeValue(valueStr));
                        continue;
                    }
                    // Plain entries carry one attribute; the trimmed key is resolved to an oid and
                    // the normalized value is added as its own relative name.
                    naming.NameTokenizer subTokenizer = new naming.NameTokenizer(token, '=');
                    String oidStr = subTokenizer.nextToken();
                    if (!subTokenizer.hasMoreTokens()) {
                        throw new IllegalArgumentException("badly formatted directory string");
                    }
                    String rawValue = subTokenizer.nextToken();
                    HttpRequest oidReq = dnHolder.lookupOid(oidStr.trim());
                    handler.addConnection(oidReq, DbWriter.normalizeValue(rawValue));
                }

                // Copies the collected names into an array in insertion order, which fixes the
                // order of attributes in the encoded name.
                Vector<directory.ConnectionTask> rdnListFinal = (Vector<directory.ConnectionTask>) handler.first;
                int finalSize = rdnListFinal.size();
                directory.ConnectionTask[] finalArray = new directory.ConnectionTask[finalSize];
                for (int k = 0; k != finalSize; k++) {
                    finalArray[k] = rdnListFinal.elementAt(k);
                }

                SourceHolder handlerStyle = (SourceHolder) handler.second;
                directory.DistinguishedName nameInternal = new directory.DistinguishedName(handlerStyle, finalArray);
                // The cloned array lets the final subject own its name list separately from the
                // intermediate name object.
                directory.ConnectionTask[] rdnCopy = (directory.ConnectionTask[]) nameInternal.rdns.clone();

                directory.DistinguishedName subject = new directory.DistinguishedName(dnHolder, rdnCopy);
                subject.style = dnHolder;

                // The current time in milliseconds serves as serial number, so keystores created
                // at different moments get different serials.
                BigInteger serialNumber = BigInteger.valueOf(System.currentTimeMillis());
                // One day back is 1000*60*60*24 = 86,400,000 ms, which fits in an int; starting in
                // the past keeps the certificate valid on a device whose clock runs slightly
                // behind.
                long startTime = System.currentTimeMillis() - (1000 * 60 * 60 * 24); // 1 day ago
                // The long literal forces long arithmetic: 1000*60*60*24*365*30 = 946,080,000,000
                // ms, which would overflow an int.
                long endTime = System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 365 * 30); // 30 years

                Date notBefore = new Date(startTime);
                Date notAfter = new Date(endTime);

                cert.PublicKeyInfo subjectPublicKeyInfo = cert.PublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());

                cert.Time startInstant = new cert.Time(notBefore);
                cert.Time endInstant = new cert.Time(notAfter);

                cert.TbsCertificateBuilder tbsGen = new cert.TbsCertificateBuilder();
                // Version value 2 is the X.509 encoding for a version 3 certificate; the wrapper
                // carries it as an explicitly tagged field with tag 0.
                IntegerValue v3 = new IntegerValue(2L);
                tbsGen.version = new ValueEncoder(true, 0, v3, 1);
                tbsGen.serialNumber = new IntegerValue(serialNumber);
                // Issuer and subject are the same name, making the certificate self-signed.
                tbsGen.issuer = subject;
                tbsGen.notBefore = startInstant;
                tbsGen.notAfter = endInstant;
                tbsGen.subject = subject;
                tbsGen.publicKeyInfo = subjectPublicKeyInfo;

                cert.ExtensionsGenerator extGenerator = new cert.ExtensionsGenerator();
                extGenerator.extensions = new Hashtable<>();
                Vector<HttpRequest> extOrdering = new Vector<>();

                cert.CertificateNameHolder sigAlgoInfo;
                provider.SignatureProvider extraAlgHelper = new provider.SignatureProvider();

                Object algorithmTable = SignatureAlgorithms.algorithmIds;
                // The algorithm name is normalized before lookup, so the table is queried by the
                // same key form it uses.
                String normalizedName = ByteFormat.normalizeName("SHA256WithRSA");

                HttpRequest sigOid = (HttpRequest) SignatureAlgorithms.algorithmIds.get(normalizedName);
                if (sigOid == null) {
                    throw new IllegalArgumentException("Unknown signature type requested: " + normalizedName);
                } else {
                    // Algorithms listed as direct get an identifier without parameters; others use
                    // parameters registered under their name, or a default when none are
                    // registered.
                    if (SignatureAlgorithms.directAlgorithms.contains(sigOid)) {
                        sigAlgoInfo = new cert.CertificateNameHolder();
                        sigAlgoInfo.algorithm = sigOid;
                    } else {
                        if (SignatureAlgorithms.paramsByName.containsKey(normalizedName)) {
                            AttributeValue params = (AttributeValue) SignatureAlgorithms.paramsByName.get(normalizedName);
                            sigAlgoInfo = new cert.CertificateNameHolder(sigOid, params);
                        } else {
                            sigAlgoInfo = new cert.CertificateNameHolder(sigOid, DefaultDigest.INSTANCE);
                        }
                    }
                }

                PrivateKey signingKey = keyPair.getPrivate();

                Signature rawSignature;
                StreamSink sink;
                try {
                    // The signature engine is initialized with the new private key and attached to
                    // the sink, so bytes written to the sink feed the signature. Any setup failure
                    // is rethrown as a CipherException that keeps the cause.
                    rawSignature = extraAlgHelper.createSignature(sigAlgoInfo);
                    rawSignature.initSign(signingKey);
                    sink = new StreamSink();
                    sink.target = rawSignature;
                } catch (GeneralSecurityException e) {
                    CipherException error = new CipherException("cannot create signer: " + e.getMessage());
                    error.underlying = e;
                    throw error;
                }
                // The same algorithm identifier used to create the signer is recorded in the
                // to-be-signed data, so the declared and actual algorithms match.
                tbsGen.signatureAlgorithm = sigAlgoInfo;

                if (!extOrdering.isEmpty()) {
                    int count = extOrdering.size();
                    cert.Extension[] extArray = new cert.Extension[count];
                    for (int m = 0; m != extOrdering.size(); m++) {
                        extArray[m] = (cert.Extension) extGenerator.extensions.get(extOrdering.elementAt(m));
                    }
                    cert.Extensions finalExts = new cert.Extensions();
                    finalExts.extensionMap = new Hashtable<>();
                    finalExts.oids = new Vector<>();
                    for (int p = 0; p != count; p++) {
                        cert.Extension e = extArray[p];
                        finalExts.oids.addElement(e.oid);
                        finalExts.extensionMap.put(e.oid, e);
                    }
                    tbsGen.extensions = finalExts;
                    HttpRequest ku = cert.Extension.KEY_USAGE_OID;
                    cert.Extension kuE = (cert.Extension) finalExts.extensionMap.get(ku);
                    if (kuE != null && kuE.critical) {
                        tbsGen.keyUsageCritical = true;
                    }
                }

                X509Certificate[] certChain;
                cert.SignatureInfo signedCert;
                try {
                    certChain = new X509Certificate[1];

                    // We build the TBS certificate and sign it
                    cert.PublicKeyHolder holder = tbsGen.build();
                    holder.getSigner().writeTo(sink);
                    sink.close();
                    byte[] sigBytes;
                    try {
                        sigBytes = rawSignature.sign();
                    } catch (SignatureException e) {
                        operation.OperationException error =
                                new operation.OperationException("exception obtaining signature: " + e.getMessage(), 1);
                        error.underlying = e;
                        throw error;
                    }

                    // The signed certificate combines the to-be-signed data, the algorithm
                    // identifier and the signature bytes.
                    signedCert = com.bumptech.glide.KeyboardUtils.toCertificate(holder, sigAlgoInfo, sigBytes);
                } catch (IOException e) {
                    throw new IllegalArgumentException("cannot produce certificate signature");
                }

                try {
                    // Keeps the provider catch below valid for the compiler
                    if (false) {
                        throw (NoSuchProviderException) null;
                    }
                    // Re-parsing the encoded bytes with the platform factory yields a standard
                    // X509Certificate that KeyStore.setKeyEntry accepts.
                    CertificateFactory factory = CertificateFactory.getInstance("X.509");
                    byte[] encoded = signedCert.getEncoded();
                    certChain[0] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded));
                } catch (IOException e) {
                    errors.CertificateParseException error =
                            new errors.CertificateParseException("exception parsing certificate: " + e.getMessage());
                    error.underlying = e;
                    throw error;
                } catch (NoSuchProviderException e) {
                    errors.ProviderNotFoundException error =
                            new errors.ProviderNotFoundException("cannot find required provider:" + e.getMessage());
                    error.underlying = e;
                    throw error;
                }

                // Loading with null creates an empty keystore in memory; the key and its
                // one-certificate chain are stored under "signer", the alias signWithKeyStore
                // reads.
                KeyStore keyStoreFinal = KeyStore.getInstance("PKCS12");
                keyStoreFinal.load(null, null);
                keyStoreFinal.setKeyEntry("signer", keyPair.getPrivate(), keyPassword, certChain);

                try (FileOutputStream fosFinal = new FileOutputStream(keystoreFile)) {
                    keyStoreFinal.store(fosFinal, storePassword);
                }
            }

            // The work copy goes to the cache directory under a unique name, so the caller's input
            // file is never modified.
            File signedApk = File.createTempFile("processing_", ".apk", App.instance.getCacheDir());

            // Copy the input into the temporary file
            try (FileInputStream fis = new FileInputStream(inputApk);
                 FileOutputStream fos = new FileOutputStream(signedApk)) {
                // Copies in 64 KiB chunks until read returns -1 at end of stream.
                byte[] buff = new byte[65536];
                int read;
                while ((read = fis.read(buff)) > 0) fos.write(buff, 0, read);
            }

            try {
                // The temporary copy is aligned first, and that aligned file is the input to
                // signing.
                ZipAlign.alignApk(signedApk);
                signWithKeyStore(signedApk, outputApk, keystoreFile, storePassword, keyPassword);
            } finally {
                // The temporary copy is removed whether alignment or signing succeeded or threw.
                if (signedApk.exists()) signedApk.delete();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
