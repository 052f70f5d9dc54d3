package com.jetbrains.certs;

import com.jetbrains.security.cipher.CertificateInfo;
import com.jetbrains.security.cipher.Pair;
import com.jetbrains.security.cipher.SignatureSupport;
import com.jetbrains.security.cipher.engine.crypto.params.rsa.RsaKeyParams;
import com.shared.common.errors.guard.GuardedException;
import com.shared.runtime.support.RuntimeCheck;
import com.app.license.ReflectionCache;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Verifies a certificate chain against the trusted root certificate and the revocation lists.
 */
public class CertificateVerifier {
    private static int reasonNone;
    private static int reasonKeyCheck;
    private static int reasonError;
    private final Pair certSource;
    private static int[] runtimeState;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    // Decodes the string table and initialises the reason codes.
    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int[] initialState = new int[2];
        char chunkLength = '\u0005';
        int position = -1;
        setState(initialState);
        decode: while (true) {
            int seed = 101;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = seed;
                int scrambling;
                if (charCount <= 1) {
                    scrambling = 0;
                } else {
                    scrambling = 1;
                }
                while (true) {
                    if (scrambling != 0) {
                        int currentLimit = limit;
                        char[] bufferCopy = buffer;
                        int maskCopy = mask;
                        limit = currentLimit;
                        if (currentLimit <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    encryptedStrings = decoded;
                                    decryptedStrings = new String[8];
                                    reasonNone = 0;
                                    reasonKeyCheck = 1;
                                    reasonError = 2;
                                    break decode;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = 'P';
                                    position = -1;
                                    break;
                            }
                            seed = 50;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        scrambling = 0;
                        continue;
                    }
                    int currentMask = mask;
                    char[] target = buffer;
                    int offset = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = offset;
                        int outputMask = currentMask;
                        char original = target[offset];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 41;
                                break;
                            case 1:
                                salt = 31;
                                break;
                            case 2:
                                salt = 119;
                                break;
                            case 3:
                                salt = 20;
                                break;
                            case 4:
                                salt = 82;
                                break;
                            case 5:
                                salt = 90;
                                break;
                            default:
                                salt = 76;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (outputMask ^ salt));
                        charIndex++;
                        if (mask != 0) {
                            scrambling = 1;
                            break;
                        }
                        currentMask = mask;
                        target = buffer;
                        offset = mask;
                    }
                }
            }
        }
    }

    public CertificateVerifier(Pair certSource) {
        this.certSource = certSource;
    }

    @NotNull
    protected Object parseCertificate(long type) throws Exception {
        try {
            Object[] factoryArgs = ReflectionCache.args(decrypt(-794022060 - -5945, 794022060 - 2532, (int) type));
            Method factoryMethod = ReflectionCache.method(4827068828645831696L, type);
            Object factory;
            try {
                factory = factoryMethod.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] certificateArgs = ReflectionCache.args(new ByteArrayInputStream((byte[]) certSource.first));
            Method certificateMethod = ReflectionCache.method(4827278984619253732L, type);
            try {
                return (Certificate) certificateMethod.invoke(factory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    public final Object verifyChain(byte[] certificate, Collection intermediates, long type, boolean hasMaxPathConstraint) throws Exception {
        try {
            long certKey = type ^ 0x18247d48e042L;
            long algorithmKey = type ^ 0x4809ef281d9dL;
            long paramsKey = type ^ 0x4749670c5385L;
            int paramsKeyHigh = (int) (paramsKey >>> 32);
            int paramsKeyMid = (int) (paramsKey << 32 >>> 48);
            int paramsKeyLow = (int) (paramsKey << 48 >>> 48);
            long verifyKey = type ^ 0x799983125672L;
            int[] state = getState();
            Object[] factoryArgs = ReflectionCache.args(decrypt(-1377545700 - -21682, -1377545700 - -17059, (int) type));
            Method factoryMethod = ReflectionCache.method(-6719606342572354478L, type);
            CertificateFactory createdFactory;
            try {
                createdFactory = (CertificateFactory) factoryMethod.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            CertificateFactory factory = createdFactory;
            Object[] crlArgs = ReflectionCache.args(new ByteArrayInputStream((byte[]) certSource.second));
            Method crlMethod = ReflectionCache.method(-6719469812610607961L, type);
            Collection parsedCrls;
            try {
                parsedCrls = (Collection) crlMethod.invoke(factory, crlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Collection crls = parsedCrls;
            Object[] certArgs = ReflectionCache.args(new ByteArrayInputStream(certificate));
            Method certMethod = ReflectionCache.method(-6719396424968519770L, type);
            Object parsedCertificate;
            try {
                parsedCertificate = certMethod.invoke(factory, certArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            X509Certificate certificateObject = (X509Certificate) parsedCertificate;
            int[] guard = state;
            Set chainCertificates = new HashSet<>();
            chainCertificates.add(certificateObject);
            boolean valid = false;
            int reason = reasonNone;
            try {
                X509Certificate rootCertificate = (X509Certificate) parseCertificate(certKey);
                X509CertSelector selector = new X509CertSelector();
                Object[] selectorArgs = ReflectionCache.args(certificateObject);
                Method selectorMethod = ReflectionCache.method(-6719827328391257177L, type);
                try {
                    selectorMethod.invoke(selector, selectorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                PKIXBuilderParameters parameters = new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(rootCertificate,
                        null)), selector);
                configured: {
                    PKIXBuilderParameters params;
                    applyConstraint: {
                        Exception failure;
                        try {
                            params = parameters;
                            if (guard == null) {
                                break applyConstraint;
                            }
                            try {
                                Object[] flagArgs = ReflectionCache.args(false);
                                Method flagMethod = ReflectionCache.method(-6719873803364298118L, type);
                                PKIXBuilderParameters target = params;
                                try {
                                    flagMethod.invoke(target, flagArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (!hasMaxPathConstraint) {
                                    params = parameters;
                                    break applyConstraint;
                                }
                                break configured;
                            } catch (Exception e) {
                                failure = e;
                            }
                        } catch (Exception e) {
                            try {
                                throw propagate(e);
                            } catch (Exception rethrown) {
                                failure = rethrown;
                            }
                        }
                        throw propagate(failure);
                    }
                    Object[] constraintArgs = ReflectionCache.noArgs();
                    Method constraintMethod = ReflectionCache.method(-6719675067164917830L, type);
                    Object constraint;
                    try {
                        constraint = constraintMethod.invoke(certificateObject, constraintArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] applyArgs = ReflectionCache.args(constraint);
                    Method applyMethod = ReflectionCache.method(-6719744034181423986L, type);
                    PKIXBuilderParameters target = params;
                    try {
                        applyMethod.invoke(target, applyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Iterator iterator = intermediates.iterator();
                while (true) {
                    storeAdded: {
                        if (iterator.hasNext()) {
                            byte[] encoded = (byte[]) iterator.next();
                            try {
                                Object[] parseArgs = ReflectionCache.args(new ByteArrayInputStream(encoded));
                                Method parseMethod = ReflectionCache.method(-6719396424968519770L, type);
                                Certificate intermediate;
                                try {
                                    intermediate = (Certificate) parseMethod.invoke(factory, parseArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                chainCertificates.add(intermediate);
                                if (guard == null) {
                                    break storeAdded;
                                }
                                if (guard != null) {
                                    continue;
                                }
                            } catch (Exception e) {
                                throw propagate(e);
                            }
                        }
                        Object[] storeArgs = ReflectionCache.args(decrypt(-1377545700 - -21681, -1377545700 - -31723, (int) type),
                                new CollectionCertStoreParameters(chainCertificates));
                        Method storeMethod = ReflectionCache.method(-6720083624159394895L, type);
                        Object store;
                        try {
                            store = storeMethod.invoke(null, storeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] addStoreArgs = ReflectionCache.args(store);
                        Method addStoreMethod = ReflectionCache.method(-6720195040716269742L, type);
                        try {
                            addStoreMethod.invoke(parameters, addStoreArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    Object[] builderArgs = ReflectionCache.args(decrypt(-1377545700 - -21680, 1377545700 - (char) -29599, (int) type));
                    Method builderMethod = ReflectionCache.method(-6719979459718108420L, type);
                    Object builder;
                    try {
                        builder = builderMethod.invoke(null, builderArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] buildArgs = ReflectionCache.args(parameters);
                    Method buildMethod = ReflectionCache.method(-6720034680375847962L, type);
                    Object buildResult;
                    try {
                        buildResult = buildMethod.invoke(builder, buildArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] pathArgs = ReflectionCache.noArgs();
                    Method pathMethod = ReflectionCache.method(-6720387127066559909L, type);
                    CertPath path;
                    try {
                        path = (CertPath) pathMethod.invoke(buildResult, pathArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    boolean pathValid;
                    validated: {
                        Exception failure;
                        try {
                            if (path == null) {
                                break;
                            }
                            try {
                                Object[] validatorArgs = ReflectionCache.args(decrypt(-1377545700 - -21679, 1377545700 - 32342, (int) type));
                                Method validatorMethod = ReflectionCache.method(-6720463659618287561L, type);
                                Object validator;
                                try {
                                    validator = validatorMethod.invoke(null, validatorArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] validateArgs = ReflectionCache.args(path, parameters);
                                Method validateMethod = ReflectionCache.method(-6720251870895567773L, type);
                                try {
                                    pathValid = (CertPathValidatorResult) validateMethod.invoke(validator, validateArgs) != null;
                                    break validated;
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            } catch (Exception e) {
                                failure = e;
                            }
                        } catch (Exception e) {
                            try {
                                throw propagate(e);
                            } catch (Exception rethrown) {
                                failure = rethrown;
                            }
                        }
                        throw propagate(failure);
                    }
                    valid = pathValid;
                    Object[] certListArgs = ReflectionCache.noArgs();
                    Method certListMethod = ReflectionCache.method(-6720296535001998532L, type);
                    List pathCertificates;
                    try {
                        pathCertificates = (List) certListMethod.invoke(path, certListArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    List checkedList;
                    try {
                        checkedList = pathCertificates;
                        if (guard != null) {
                            if (checkedList == null) {
                                break;
                            }
                            checkedList = pathCertificates;
                        }
                    } catch (Exception e) {
                        throw propagate(e);
                    }
                    if (!checkedList.isEmpty()) {
                        List chain = new ArrayList<>(pathCertificates);
                        chain.add(rootCertificate);
                        X509Certificate subject = null;
                        Iterator chainIterator = chain.iterator();
                        do {
                            if (!chainIterator.hasNext()) {
                                break;
                            }
                            Certificate next = (Certificate) chainIterator.next();
                            X509Certificate current = (X509Certificate) X509Certificate.class.cast(next);
                            X509Certificate issuer;
                            issuerSelected: {
                                Exception failure;
                                issuerIsCurrent: {
                                    firstInChain: {
                                        Exception pending;
                                        try {
                                            if (guard == null) {
                                                break;
                                            }
                                            try {
                                                issuer = subject;
                                                if (guard != null) {
                                                    if (issuer == null) {
                                                        break firstInChain;
                                                    }
                                                    break issuerIsCurrent;
                                                }
                                                break issuerSelected;
                                            } catch (Exception e) {
                                                pending = e;
                                            }
                                        } catch (Exception e) {
                                            try {
                                                throw propagate(e);
                                            } catch (Exception rethrown) {
                                                pending = rethrown;
                                            }
                                        }
                                        throw propagate(pending);
                                    }
                                    subject = current;
                                    try {
                                        if (guard != null) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        failure = e;
                                        throw propagate(failure);
                                    }
                                }
                                try {
                                    issuer = current;
                                    break issuerSelected;
                                } catch (Exception e) {
                                    failure = e;
                                }
                                throw propagate(failure);
                            }
                            PublicKey publicKey = issuer.getPublicKey();
                            X509Certificate signed = subject;
                            Object[] algorithmArgs = ReflectionCache.noArgs();
                            Method algorithmMethod = ReflectionCache.method(-6720680972314578510L, type);
                            String algorithmName;
                            try {
                                algorithmName = (String) algorithmMethod.invoke(signed, algorithmArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            String signatureAlgorithm = algorithmName;
                            Pair algorithm = SignatureSupport.findAlgorithm(algorithmKey, signatureAlgorithm);
                            signatureChecked: {
                                genericCheck: {
                                    boolean verified;
                                    rsaChecked: {
                                        Exception failure;
                                        rsaFailed: {
                                            Exception pending;
                                            try {
                                                if (algorithm == null) {
                                                    break genericCheck;
                                                }
                                                try {
                                                    verified = publicKey instanceof RSAPublicKey;
                                                    if (guard != null) {
                                                        try {
                                                            if (!verified) {
                                                                break genericCheck;
                                                            }
                                                            RsaKeyParams keyParams = new RsaKeyParams(paramsKeyHigh,
                                                                    false,
                                                                    ((RSAPublicKey) RSAPublicKey.class.cast(publicKey))
                                                                    .getModulus(), paramsKeyMid,
                                                                    ((RSAPublicKey) RSAPublicKey.class.cast(publicKey))
                                                                    .getPublicExponent(), paramsKeyLow);
                                                            X509Certificate tbsSource = subject;
                                                            Object[] tbsArgs = ReflectionCache.noArgs();
                                                            Method tbsMethod = ReflectionCache.method(-6720735750042685869L, type);
                                                            byte[] tbs;
                                                            try {
                                                                tbs = (byte[]) tbsMethod.invoke(tbsSource, tbsArgs);
                                                            } catch (InvocationTargetException e) {
                                                                throw e.getTargetException();
                                                            }
                                                            X509Certificate signatureSource = subject;
                                                            Object[] signatureArgs = ReflectionCache.noArgs();
                                                            Method signatureMethod = ReflectionCache.method(-6720525038814899345L, type);
                                                            byte[] signatureBytes;
                                                            try {
                                                                signatureBytes = (byte[]) signatureMethod.invoke(signatureSource, signatureArgs);
                                                            } catch (InvocationTargetException e) {
                                                                throw e.getTargetException();
                                                            }
                                                            verified = SignatureSupport.verify(verifyKey, algorithm, keyParams, tbs, signatureBytes);
                                                        } catch (Exception e) {
                                                            failure = e;
                                                            break rsaFailed;
                                                        }
                                                    }
                                                    break rsaChecked;
                                                } catch (Exception e) {
                                                    pending = e;
                                                }
                                            } catch (Exception e) {
                                                try {
                                                    throw propagate(e);
                                                } catch (Exception rethrown) {
                                                    pending = rethrown;
                                                }
                                            }
                                            try {
                                                throw propagate(pending);
                                            } catch (Exception e) {
                                                failure = e;
                                            }
                                        }
                                        throw propagate(failure);
                                    }
                                    valid = verified;
                                    if (guard != null) {
                                        break signatureChecked;
                                    }
                                }
                                Signature signature = Signature.getInstance(signatureAlgorithm);
                                Object[] initArgs = ReflectionCache.args(publicKey);
                                Method initMethod = ReflectionCache.method(-6720586391127406541L, type);
                                try {
                                    initMethod.invoke(signature, initArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                X509Certificate tbsSource = subject;
                                Object[] tbsArgs = ReflectionCache.noArgs();
                                Method tbsMethod = ReflectionCache.method(-6720735750042685869L, type);
                                byte[] tbs;
                                try {
                                    tbs = (byte[]) tbsMethod.invoke(tbsSource, tbsArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                signature.update(tbs);
                                X509Certificate signatureSource = subject;
                                Object[] signatureArgs = ReflectionCache.noArgs();
                                Method signatureMethod = ReflectionCache.method(-6720525038814899345L, type);
                                byte[] signatureBytes;
                                try {
                                    signatureBytes = (byte[]) signatureMethod.invoke(signatureSource, signatureArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                valid = signature.verify(signatureBytes);
                            }
                            boolean keyValid;
                            keyCheck: {
                                keyPassed: {
                                    keyFailed: {
                                        Exception checkFailure;
                                        checkThrew: {
                                            Exception typeFailure;
                                            typeThrew: {
                                                Exception keyFailure;
                                                stateThrew: {
                                                    Exception guardFailure;
                                                    try {
                                                        keyValid = valid;
                                                        if (guard == null) {
                                                            break keyCheck;
                                                        }
                                                        try {
                                                            if (keyValid) {
                                                                try {
                                                                    keyValid = publicKey instanceof RSAPublicKey;
                                                                    if (guard != null) {
                                                                        try {
                                                                            if (keyValid) {
                                                                                try {
                                                                                    keyValid = (Boolean) createPrimalityTest(((RSAPublicKey) RSAPublicKey.class
                                                                                            .cast(publicKey)).getPublicExponent(),
                                                                                            ((RSAPublicKey) RSAPublicKey.class
                                                                                            .cast(publicKey)).getModulus()).get();
                                                                                    if (guard == null) {
                                                                                        break keyCheck;
                                                                                    }
                                                                                    if (!keyValid) {
                                                                                        break keyFailed;
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    checkFailure = e;
                                                                                    break checkThrew;
                                                                                }
                                                                            }
                                                                            break keyPassed;
                                                                        } catch (Exception e) {
                                                                            typeFailure = e;
                                                                            break typeThrew;
                                                                        }
                                                                    }
                                                                    break keyCheck;
                                                                } catch (Exception e) {
                                                                    keyFailure = e;
                                                                    break stateThrew;
                                                                }
                                                            }
                                                            break keyPassed;
                                                        } catch (Exception e) {
                                                            guardFailure = e;
                                                        }
                                                    } catch (Exception e) {
                                                        try {
                                                            throw propagate(e);
                                                        } catch (Exception rethrown) {
                                                            guardFailure = rethrown;
                                                        }
                                                    }
                                                    try {
                                                        throw propagate(guardFailure);
                                                    } catch (Exception e) {
                                                        keyFailure = e;
                                                    }
                                                }
                                                try {
                                                    throw propagate(keyFailure);
                                                } catch (Exception e) {
                                                    typeFailure = e;
                                                }
                                            }
                                            try {
                                                throw propagate(typeFailure);
                                            } catch (Exception e) {
                                                checkFailure = e;
                                            }
                                        }
                                        throw propagate(checkFailure);
                                    }
                                    valid = false;
                                    reason = reasonKeyCheck;
                                }
                                keyValid = valid;
                            }
                            if (!keyValid) {
                                break;
                            }
                            subject = current;
                        } while (guard != null);
                    }
                    break;
                }
            } catch (Exception e) {
                valid = false;
                reason = reasonError;
            }
            resultChecked: {
                Exception failure;
                try {
                    if (valid) {
                        break resultChecked;
                    }
                } catch (Exception e) {
                    try {
                        throw propagate(e);
                    } catch (Exception rethrown) {
                        failure = rethrown;
                        throw propagate(failure);
                    }
                }
                String reasonSuffix;
                try {
                    reasonSuffix = reason > 0 ? decrypt(-1377545700 - -21678, 1377545700 - 27984, (int) type) + reason + "" : "";
                } catch (Exception e) {
                    failure = e;
                    throw propagate(failure);
                }
                throw new PluginCard(this, decrypt(-1377545700 - -21677, 1377545700 - 19537, (int) type) + reasonSuffix);
            }
            Iterator crlIterator = crls.iterator();
            crlScan: while (true) {
                boolean hasNext = crlIterator.hasNext();
                crlLoop: while (hasNext) {
                    CRL crl = (CRL) crlIterator.next();
                    for (Certificate chainCertificate : (Set<Certificate>) chainCertificates) {
                        Object[] revokedArgs = ReflectionCache.args(chainCertificate);
                        Method revokedMethod = ReflectionCache.method(-6720936517927235946L, type);
                        try {
                            hasNext = (Boolean) revokedMethod.invoke(crl, revokedArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (guard == null) {
                            continue crlLoop;
                        }
                        try {
                            if (hasNext) {
                                throw new ChainFailure(this, decrypt(-1377545700 - -21676, 1377545700 - (char) -24534, (int) type));
                            }
                        } catch (Exception e) {
                            throw propagate(e);
                        }
                        if (guard == null) {
                            break;
                        }
                    }
                    if (guard != null) {
                        continue crlScan;
                    }
                    break;
                }
                try {
                    CertificateInfo info = CertificateInfo.of(certificateObject);
                    if (RuntimeCheck.status() == 0) {
                        setState(new int[2]);
                    }
                    return info;
                } catch (Exception e) {
                    throw propagate(e);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Compares modularExponent for a random value against a second reflective computation.
    private static Supplier<Boolean> createPrimalityTest(BigInteger e, BigInteger k) {
        return () -> {
            try {
                long key = 124783636571211L;
                long paramsKey = key ^ 0x366d9d08b9d7L;
                int keyHigh = (int) (paramsKey >>> 32);
                int keyMid = (int) (paramsKey << 32 >>> 48);
                int keyLow = (int) (paramsKey << 48 >>> 48);
                int[] state = getState();
                Object[] bitArgs = ReflectionCache.noArgs();
                Method bitMethod = ReflectionCache.method(-2002966433117293275L, key);
                int bitLength;
                try {
                    bitLength = (Integer) bitMethod.invoke(k, bitArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                BigInteger candidate = new BigInteger(Math.max(bitLength >> 1, 128), new Random());
                int[] guard = state;
                boolean accepted;
                decided: {
                    rejected: {
                        compared: {
                            GuardedException failure;
                            try {
                                Object[] firstArgs = ReflectionCache.args(candidate);
                                Method firstMethod = ReflectionCache.method(-2002731286832041224L, key);
                                Object first;
                                try {
                                    first = firstMethod.invoke(k, firstArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] secondArgs = ReflectionCache.args(k);
                                Method secondMethod = ReflectionCache.method(-2002598529625311120L, key);
                                Object second;
                                try {
                                    second = secondMethod.invoke(first, secondArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] compareArgs = ReflectionCache.args(second);
                                Method compareMethod = ReflectionCache.method(-2002177981995177621L, key);
                                try {
                                    accepted = (Boolean) compareMethod.invoke(candidate, compareArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                if (guard == null) {
                                    break compared;
                                }
                                if (!accepted) {
                                    break rejected;
                                }
                            } catch (GuardedException caught) {
                                try {
                                    throw propagate(caught);
                                } catch (GuardedException rethrown) {
                                    failure = rethrown;
                                    throw propagate(failure);
                                }
                            }
                            try {
                                Object[] expectedArgs = ReflectionCache.args(e, k);
                                Method expectedMethod = ReflectionCache.method(-2002790633507498082L, key);
                                Object expected;
                                try {
                                    expected = expectedMethod.invoke(candidate, expectedArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] equalsArgs = ReflectionCache.args(modularExponent(keyHigh, candidate, keyMid, keyLow, e, k));
                                Method equalsMethod = ReflectionCache.method(-2002177981995177621L, key);
                                try {
                                    accepted = (Boolean) equalsMethod.invoke(expected, equalsArgs);
                                    break compared;
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                            } catch (GuardedException caught) {
                                failure = caught;
                            }
                            throw propagate(failure);
                        }
                        try {
                            if (guard == null) {
                                break decided;
                            }
                            if (accepted) {
                                accepted = true;
                                break decided;
                            }
                        } catch (GuardedException caught) {
                            throw propagate(caught);
                        }
                    }
                    accepted = false;
                }
                return accepted;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    // Square-and-multiply loop over the bits of the exponent.
    private static Object modularExponent(int keyHigh, BigInteger base, int keyMid, int keyLow, BigInteger exponent, BigInteger m) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            int[] state = getState();
            BigInteger initial;
            initialized: {
                checked: {
                    GuardedException failure;
                    try {
                        initial = (BigInteger) ReflectionCache.field(6764735334947544936L, key).get(null);
                        if (state == null) {
                            break initialized;
                        }
                        Object[] checkArgs = ReflectionCache.args(m);
                        Method checkMethod = ReflectionCache.method(6764938624138547388L, key);
                        BigInteger target = initial;
                        boolean matches;
                        try {
                            matches = (Boolean) checkMethod.invoke(target, checkArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (!matches) {
                            break checked;
                        }
                    } catch (GuardedException caught) {
                        try {
                            throw propagate(caught);
                        } catch (GuardedException rethrown) {
                            failure = rethrown;
                            throw propagate(failure);
                        }
                    }
                    try {
                        return (BigInteger) ReflectionCache.field(6764883934504351832L, key).get(null);
                    } catch (GuardedException caught) {
                        failure = caught;
                    }
                    throw propagate(failure);
                }
                initial = (BigInteger) ReflectionCache.field(6764735334947544936L, key).get(null);
            }
            BigInteger result = initial;
            Object[] reduceArgs = ReflectionCache.args(m);
            Method reduceMethod = ReflectionCache.method(6765076598316990887L, key);
            BigInteger power;
            try {
                power = (BigInteger) reduceMethod.invoke(base, reduceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            BigInteger remaining;
            do {
                BigInteger current = exponent;
                Object[] compareArgs = ReflectionCache.args(ReflectionCache.field(6764883934504351832L, key).get(null));
                Method compareMethod = ReflectionCache.method(6765010479594674136L, key);
                int comparison;
                try {
                    comparison = (Integer) compareMethod.invoke(current, compareArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (comparison <= 0) {
                    break;
                }
                int bit;
                bitHandled: {
                    GuardedException failure;
                    try {
                        remaining = exponent;
                        if (state == null) {
                            return remaining;
                        }
                        bit = 0;
                        if (state == null) {
                            break bitHandled;
                        }
                    } catch (GuardedException caught) {
                        try {
                            throw propagate(caught);
                        } catch (GuardedException rethrown) {
                            failure = rethrown;
                            throw propagate(failure);
                        }
                    }
                    bitClear: {
                        try {
                            Object[] bitArgs = ReflectionCache.args(bit);
                            Method bitMethod = ReflectionCache.method(6765240192264579332L, key);
                            BigInteger target = remaining;
                            boolean bitSet;
                            try {
                                bitSet = (Boolean) bitMethod.invoke(target, bitArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (!bitSet) {
                                break bitClear;
                            }
                        } catch (GuardedException caught) {
                            failure = caught;
                            throw propagate(failure);
                        }
                        BigInteger target = result;
                        Object[] multiplyArgs = ReflectionCache.args(power);
                        Method multiplyMethod = ReflectionCache.method(6765146975334833921L, key);
                        Object product;
                        try {
                            product = multiplyMethod.invoke(target, multiplyArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] modArgs = ReflectionCache.args(m);
                        Method modMethod = ReflectionCache.method(6765076598316990887L, key);
                        try {
                            result = (BigInteger) modMethod.invoke(product, modArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    remaining = exponent;
                    bit = 1;
                }
                Object[] shiftArgs = ReflectionCache.args(bit);
                Method shiftMethod = ReflectionCache.method(6765352579587985246L, key);
                BigInteger target = remaining;
                BigInteger shifted;
                try {
                    shifted = (BigInteger) shiftMethod.invoke(target, shiftArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                exponent = shifted;
                BigInteger square = power;
                Object[] squareArgs = ReflectionCache.args(power);
                Method squareMethod = ReflectionCache.method(6765146975334833921L, key);
                Object product;
                try {
                    product = squareMethod.invoke(square, squareArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] modArgs = ReflectionCache.args(m);
                Method modMethod = ReflectionCache.method(6765076598316990887L, key);
                BigInteger reduced;
                try {
                    reduced = (BigInteger) modMethod.invoke(product, modArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                power = reduced;
            } while (state != null);
            remaining = result;
            return remaining;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setState(int[] state) {
        runtimeState = state;
    }

    public static int[] getState() {
        return runtimeState;
    }

    private static Exception propagate(Exception e) {
        return e;
    }

    // Decodes one entry of the string table and caches the result.
    private static String decrypt(int id, int key, int seed) {
        int slot = (id ^ seed ^ 0x408) & 0xffff;
        if (decryptedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            int salt;
            switch (chars[0] & 0xff) {
                case 0: salt = 231; break;
                case 1: salt = 49; break;
                case 2: salt = 248; break;
                case 3: salt = 25; break;
                case 4: salt = 37; break;
                case 5: salt = 148; break;
                case 6: salt = 60; break;
                case 7: salt = 8; break;
                case 8: salt = 204; break;
                case 9: salt = 100; break;
                case 10: salt = 130; break;
                case 11: salt = 92; break;
                case 12: salt = 124; break;
                case 13: salt = 12; break;
                case 14: salt = 180; break;
                case 15: salt = 235; break;
                case 16: salt = 28; break;
                case 17: salt = 142; break;
                case 18: salt = 30; break;
                case 19: salt = 211; break;
                case 20: salt = 252; break;
                case 21: salt = 59; break;
                case 22: salt = 215; break;
                case 23: salt = 78; break;
                case 24: salt = 218; break;
                case 25: salt = 217; break;
                case 26: salt = 221; break;
                case 27: salt = 253; break;
                case 28: salt = 206; break;
                case 29: salt = 51; break;
                case 30: salt = 80; break;
                case 31: salt = 245; break;
                case 32: salt = 74; break;
                case 33: salt = 242; break;
                case 34: salt = 48; break;
                case 35: salt = 191; break;
                case 36: salt = 225; break;
                case 37: salt = 58; break;
                case 38: salt = 69; break;
                case 39: salt = 105; break;
                case 40: salt = 36; break;
                case 41: salt = 35; break;
                case 42: salt = 34; break;
                case 43: salt = 237; break;
                case 44: salt = 52; break;
                case 45: salt = 112; break;
                case 46: salt = 103; break;
                case 47: salt = 82; break;
                case 48: salt = 185; break;
                case 49: salt = 183; break;
                case 50: salt = 22; break;
                case 51: salt = 240; break;
                case 52: salt = 143; break;
                case 53: salt = 164; break;
                case 54: salt = 169; break;
                case 55: salt = 166; break;
                case 56: salt = 244; break;
                case 57: salt = 90; break;
                case 58: salt = 33; break;
                case 59: salt = 41; break;
                case 60: salt = 65; break;
                case 61: salt = 24; break;
                case 62: salt = 9; break;
                case 63: salt = 68; break;
                case 64: salt = 96; break;
                case 65: salt = 15; break;
                case 66: salt = 230; break;
                case 67: salt = 110; break;
                case 68: salt = 81; break;
                case 69: salt = 179; break;
                case 70: salt = 86; break;
                case 71: salt = 251; break;
                case 72: salt = 224; break;
                case 73: salt = 140; break;
                case 74: salt = 42; break;
                case 75: salt = 139; break;
                case 76: salt = 113; break;
                case 77: salt = 249; break;
                case 78: salt = 91; break;
                case 79: salt = 109; break;
                case 80: salt = 11; break;
                case 81: salt = 162; break;
                case 82: salt = 158; break;
                case 83: salt = 72; break;
                case 84: salt = 89; break;
                case 85: salt = 238; break;
                case 86: salt = 187; break;
                case 87: salt = 154; break;
                case 88: salt = 1; break;
                case 89: salt = 114; break;
                case 90: salt = 19; break;
                case 91: salt = 76; break;
                case 92: salt = 44; break;
                case 93: salt = 234; break;
                case 94: salt = 213; break;
                case 95: salt = 194; break;
                case 96: salt = 144; break;
                case 97: salt = 129; break;
                case 98: salt = 150; break;
                case 99: salt = 212; break;
                case 100: salt = 136; break;
                case 101: salt = 75; break;
                case 102: salt = 168; break;
                case 103: salt = 38; break;
                case 104: salt = 122; break;
                case 105: salt = 77; break;
                case 106: salt = 188; break;
                case 107: salt = 229; break;
                case 108: salt = 20; break;
                case 109: salt = 184; break;
                case 110: salt = 232; break;
                case 111: salt = 98; break;
                case 112: salt = 155; break;
                case 113: salt = 63; break;
                case 114: salt = 210; break;
                case 115: salt = 193; break;
                case 116: salt = 46; break;
                case 117: salt = 32; break;
                case 118: salt = 255; break;
                case 119: salt = 172; break;
                case 120: salt = 115; break;
                case 121: salt = 102; break;
                case 122: salt = 125; break;
                case 123: salt = 73; break;
                case 124: salt = 138; break;
                case 125: salt = 133; break;
                case 126: salt = 178; break;
                case 127: salt = 64; break;
                case 128: salt = 107; break;
                case 129: salt = 128; break;
                case 130: salt = 152; break;
                case 131: salt = 200; break;
                case 132: salt = 141; break;
                case 133: salt = 117; break;
                case 134: salt = 145; break;
                case 135: salt = 201; break;
                case 136: salt = 199; break;
                case 137: salt = 161; break;
                case 138: salt = 170; break;
                case 139: salt = 181; break;
                case 140: salt = 202; break;
                case 141: salt = 147; break;
                case 142: salt = 226; break;
                case 143: salt = 197; break;
                case 144: salt = 198; break;
                case 145: salt = 47; break;
                case 146: salt = 135; break;
                case 147: salt = 137; break;
                case 148: salt = 26; break;
                case 149: salt = 5; break;
                case 150: salt = 216; break;
                case 151: salt = 228; break;
                case 152: salt = 45; break;
                case 153: salt = 67; break;
                case 154: salt = 93; break;
                case 155: salt = 104; break;
                case 156: salt = 43; break;
                case 157: salt = 7; break;
                case 158: salt = 123; break;
                case 159: salt = 219; break;
                case 160: salt = 236; break;
                case 161: salt = 10; break;
                case 162: salt = 27; break;
                case 163: salt = 106; break;
                case 164: salt = 250; break;
                case 165: salt = 53; break;
                case 166: salt = 223; break;
                case 167: salt = 153; break;
                case 168: salt = 222; break;
                case 169: salt = 94; break;
                case 170: salt = 241; break;
                case 171: salt = 186; break;
                case 172: salt = 71; break;
                case 173: salt = 127; break;
                case 174: salt = 163; break;
                case 175: salt = 233; break;
                case 176: salt = 39; break;
                case 177: salt = 116; break;
                case 178: salt = 0; break;
                case 179: salt = 2; break;
                case 180: salt = 119; break;
                case 181: salt = 192; break;
                case 182: salt = 160; break;
                case 183: salt = 66; break;
                case 184: salt = 57; break;
                case 185: salt = 239; break;
                case 186: salt = 87; break;
                case 187: salt = 149; break;
                case 188: salt = 111; break;
                case 189: salt = 121; break;
                case 190: salt = 146; break;
                case 191: salt = 175; break;
                case 192: salt = 120; break;
                case 193: salt = 176; break;
                case 194: salt = 171; break;
                case 195: salt = 203; break;
                case 196: salt = 189; break;
                case 197: salt = 79; break;
                case 198: salt = 3; break;
                case 199: salt = 247; break;
                case 200: salt = 195; break;
                case 201: salt = 23; break;
                case 202: salt = 131; break;
                case 203: salt = 101; break;
                case 204: salt = 157; break;
                case 205: salt = 17; break;
                case 206: salt = 208; break;
                case 207: salt = 209; break;
                case 208: salt = 55; break;
                case 209: salt = 84; break;
                case 210: salt = 159; break;
                case 211: salt = 246; break;
                case 212: salt = 4; break;
                case 213: salt = 134; break;
                case 214: salt = 220; break;
                case 215: salt = 13; break;
                case 216: salt = 50; break;
                case 217: salt = 165; break;
                case 218: salt = 70; break;
                case 219: salt = 56; break;
                case 220: salt = 167; break;
                case 221: salt = 97; break;
                case 222: salt = 61; break;
                case 223: salt = 207; break;
                case 224: salt = 254; break;
                case 225: salt = 132; break;
                case 226: salt = 108; break;
                case 227: salt = 21; break;
                case 228: salt = 196; break;
                case 229: salt = 174; break;
                case 230: salt = 14; break;
                case 231: salt = 54; break;
                case 232: salt = 40; break;
                case 233: salt = 156; break;
                case 234: salt = 31; break;
                case 235: salt = 243; break;
                case 236: salt = 182; break;
                case 237: salt = 118; break;
                case 238: salt = 99; break;
                case 239: salt = 83; break;
                case 240: salt = 16; break;
                case 241: salt = 85; break;
                case 242: salt = 18; break;
                case 243: salt = 88; break;
                case 244: salt = 177; break;
                case 245: salt = 190; break;
                case 246: salt = 173; break;
                case 247: salt = 95; break;
                case 248: salt = 227; break;
                case 249: salt = 214; break;
                case 250: salt = 6; break;
                case 251: salt = 205; break;
                case 252: salt = 126; break;
                case 253: salt = 29; break;
                case 254: salt = 151; break;
                default: salt = 62; break;
            }
            int shift = salt;
            int mixed;
            int evenMask = ((mixed = key ^ seed) & 0xff) - shift;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((mixed & 0xffff) >>> 8) - shift;
            if (oddMask < 0) {
                oddMask += 256;
            }
            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                int parity = charIndex % 2;
                int position = charIndex;
                char original = chars[position];
                if (parity == 0) {
                    chars[position] = (char) (original ^ evenMask);
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[charIndex]) & 0xff;
                } else {
                    chars[position] = (char) (original ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[charIndex]) & 0xff;
                }
            }
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
