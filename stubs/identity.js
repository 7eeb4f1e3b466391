// Stand-in for the identity server (OpenID Connect password grant). Issues real RS256 JWTs
// signed with a key pair made at start, with the role "user", and publishes the JWKS so the
// service can verify them. verify() lets the other stand-ins accept only tokens issued here.
const crypto = require('crypto');

const { publicKey, privateKey } = crypto.generateKeyPairSync('rsa', { modulusLength: 2048 });
const kid = crypto.randomBytes(8).toString('hex');
const b64url = (buf) => Buffer.from(buf).toString('base64url');

function issue(username) {
  const now = Math.floor(Date.now() / 1000);
  const header = b64url(JSON.stringify({ alg: 'RS256', typ: 'JWT', kid }));
  const payload = b64url(JSON.stringify({ sub: username, iat: now, exp: now + 3600, roles: ['user'] }));
  const signature = crypto.sign('RSA-SHA256', Buffer.from(`${header}.${payload}`), privateKey);
  return `${header}.${payload}.${b64url(signature)}`;
}

function verify(authorization) {
  const token = (authorization || '').replace(/^Bearer\s+/i, '');
  const parts = token.split('.');
  if (parts.length !== 3) return false;
  const valid = crypto.verify('RSA-SHA256', Buffer.from(`${parts[0]}.${parts[1]}`), publicKey,
    Buffer.from(parts[2], 'base64url'));
  return valid && JSON.parse(Buffer.from(parts[1], 'base64url').toString()).exp > Date.now() / 1000;
}

const routes = {
  'POST /realms/lhia/protocol/openid-connect/token': (req, body) => {
    const form = new URLSearchParams(body);
    if (form.get('grant_type') !== 'password' || !form.get('username') || !form.get('password')) {
      return [401, { error: 'invalid_grant' }];
    }
    return [200, { access_token: issue(form.get('username')), token_type: 'Bearer', expires_in: 3600 }];
  },
  'GET /realms/lhia/protocol/openid-connect/certs': () => {
    const jwk = publicKey.export({ format: 'jwk' });
    return [200, { keys: [{ ...jwk, kid, use: 'sig', alg: 'RS256' }] }];
  },
};

module.exports = { routes, verify };
