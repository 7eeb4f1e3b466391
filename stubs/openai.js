// Stand-in for the OpenAI-style API (no model can be had here). Chat answers with the text of
// the last user message, or with the text of an image's first PNG tEXt chunk; embeddings are a
// hashed bag of words, normalised, so equal texts give equal vectors. A data: URL whose type is
// not an image is refused, as the real API does.
const crypto = require('crypto');

const words = (text) => String(text).toLowerCase().normalize('NFD').replace(/[\u0300-\u036f]/g, '')
  .split(/[^a-z0-9ñ]+/).filter(Boolean);

function pngText(buffer) {
  if (buffer.length < 8 || buffer.readUInt32BE(0) !== 0x89504e47) return null;
  for (let at = 8; at + 8 <= buffer.length;) {
    const length = buffer.readUInt32BE(at);
    const type = buffer.toString('latin1', at + 4, at + 8);
    if (type === 'tEXt') {
      const data = buffer.subarray(at + 8, at + 8 + length);
      return data.subarray(data.indexOf(0) + 1).toString('latin1');
    }
    at += 12 + length;
  }
  return null;
}

async function readImage(url) {
  if (url.startsWith('data:')) return Buffer.from(url.slice(url.indexOf(',') + 1), 'base64');
  const response = await fetch(url);
  return Buffer.from(await response.arrayBuffer());
}

async function answer(messages) {
  const user = [...messages].reverse().find((m) => m.role === 'user') || { content: '' };
  if (!Array.isArray(user.content)) return String(user.content);
  const image = user.content.find((part) => part.type === 'image_url');
  if (!image) return user.content.map((part) => part.text || '').join(' ');
  if (/^data:(?!image\/)/.test(image.image_url.url)) return null;
  return pngText(await readImage(image.image_url.url))
    || 'documento_no_valido: la imagen no contiene un documento legible';
}

function embedding(text, dimensions) {
  const vector = new Array(dimensions).fill(0);
  for (const word of words(text)) {
    const hash = crypto.createHash('sha1').update(word).digest();
    vector[hash.readUInt32BE(0) % dimensions] += hash[4] & 1 ? 1 : -1;
  }
  const norm = Math.sqrt(vector.reduce((sum, v) => sum + v * v, 0)) || 1;
  return vector.map((v) => v / norm);
}

const authorized = (req) => /^Bearer\s+\S+/i.test(req.headers.authorization || '');

const routes = {
  'POST /v1/chat/completions': async (req, body) => {
    if (!authorized(req)) return [401, { error: 'missing bearer token' }];
    const { messages = [] } = JSON.parse(body);
    const content = await answer(messages);
    if (content === null) return [400, { error: 'image_url data must have an image type' }];
    const tokens = messages.reduce((n, m) => n + words(JSON.stringify(m.content)).length, 0);
    return [200, { choices: [{ index: 0, message: { role: 'assistant', content } }], usage: { total_tokens: tokens } }];
  },
  'POST /v1/completions': (req, body) => {
    if (!authorized(req)) return [401, { error: 'missing bearer token' }];
    return [200, { choices: [{ index: 0, text: JSON.parse(body).prompt }] }];
  },
  'POST /v1/embeddings': (req, body) => {
    if (!authorized(req)) return [401, { error: 'missing bearer token' }];
    const { input, dimensions = 3072 } = JSON.parse(body);
    return [200, { data: [{ object: 'embedding', index: 0, embedding: embedding(input, dimensions) }] }];
  },
};

module.exports = { routes, words };
